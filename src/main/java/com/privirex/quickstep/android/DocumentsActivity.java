/*
 * Lists the documents described under "documentActivity" in the package manifest. Tapping one
 * opens it in DocumentViewActivity, passing the document's id and file name.
 */
package com.privirex.quickstep.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privirex.quickstep.android.adapters.DocumentsAdapter;
import com.privirex.quickstep.android.model.Document;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsActivity extends AbstractAssetsDependentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set here, because the base class calls initializeViews from
        // onPostCreate and that method looks up R.id.list.
        setContentView(R.layout.list_view);
    }

    @Override
    protected void initializeViews(String data) throws JSONException {
        // A missing "documentActivity" object throws JSONException, which the base class reports
        // with its error dialog.
        JSONObject json = new JSONObject(data).getJSONObject("documentActivity");

        setTitle(json.getString("documentActionTitle"));

        // Gson maps the "documents" array into Document objects. The list is final so the click
        // listener can read it.
        final List<Document> documents = new Gson().fromJson(json.getJSONArray("documents").toString(), new TypeToken<List<Document>>(){}.getType());

        ListView list = (ListView) findViewById(R.id.list);

        DocumentsAdapter adapter = new DocumentsAdapter(this);
        adapter.addAll(documents);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes documents directly, because the adapter was filled from
                // this same list in the same order.
                DocumentsActivity.this.startActivity(new Intent(DocumentsActivity.this, DocumentViewActivity.class)
                        .putExtra(DocumentViewActivity.DOCUMENT_ID, documents.get(position).getId())
                        .putExtra(DocumentViewActivity.DOCUMENT_NAME, documents.get(position).getFilename()));
            }
        });
    }
}
