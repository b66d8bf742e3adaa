/*
 * Reads the "linksActivity" section of the JSON string passed to initializeViews, sets the screen
 * title from it and turns its "links" array into SupportItem rows in a ListView. Tapping a row
 * hands the item's link to an outside app picked by the item's type: an email composer through a
 * chooser, the phone dialer, or a viewer such as a browser. When no app can take the intent, a
 * short toast shows the link instead. The layout set in onCreate must exist before initializeViews
 * runs, because that method looks up the list view in it.
 */
package com.privirex.quickstep.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privirex.quickstep.android.adapters.SupportAdapter;
import com.privirex.quickstep.android.model.SupportItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing the support links.
 */
public class SupportActivity extends AbstractAssetsDependentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initializeViews finds R.id.list in this layout, so without it findViewById would return
        // null and setAdapter would throw.
        setContentView(R.layout.list_view);
    }

    @Override
    protected void initializeViews(String jsonString) throws JSONException {
        // A missing "linksActivity", "linksActionTitle" or "links" key throws JSONException, which
        // this method passes on to its caller.
        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("linksActivity");

        setTitle(jsonObject.getString("linksActionTitle"));

        // The array is turned back into a string so Gson can map each entry to a SupportItem, and
        // the TypeToken supplies the List<SupportItem> type that erasure would otherwise lose.
        List<SupportItem> links = new Gson().fromJson(jsonObject.getJSONArray("links").toString(),
                new TypeToken<List<SupportItem>>() {}.getType());

        ListView list = (ListView)findViewById(R.id.list);

        final SupportAdapter adapter = new SupportAdapter(this);
        adapter.addAll(links);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final SupportItem item = adapter.getItem(position);
                // A type other than "email", "phone" or "web" matches no case, so the tap does
                // nothing; a null type makes the string switch throw NullPointerException.
                switch (item.getType()) {
                    case "email":
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the handlers to mail apps, and
                            // EXTRA_EMAIL takes a String array, so the single address goes in a
                            // one-element array.
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {item.getLink()});

                            Intent mailer = Intent.createChooser(intent, null);
                            startActivity(mailer);
                        } catch (ActivityNotFoundException ex) {
                            showActivityNotFoundToast(item.getLink());
                        }

                        break;
                    case "phone":
                        try {
                            // Uri.fromParts builds a tel: URI with the link as its scheme-specific
                            // part, and ACTION_DIAL only opens the dialer with the number filled
                            // in.
                            startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.fromParts("tel", item.getLink(), null)));
                        } catch (ActivityNotFoundException ex) {
                            showActivityNotFoundToast(item.getLink());
                        }

                        break;
                    case "web":
                        try {
                            // Uri.parse does not check the link, so a link with no handler ends in
                            // the toast below.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                        } catch (ActivityNotFoundException ex) {
                            showActivityNotFoundToast(item.getLink());
                        }

                        break;
                }
            }
        });
    }

    /**
     * Shared by all three cases, so the same message appears whatever kind of link failed.
     */
    private void showActivityNotFoundToast(final String link) {
        Toast.makeText(this, "Couldn't proceed with data: " + link, Toast.LENGTH_SHORT).show();
    }
}
