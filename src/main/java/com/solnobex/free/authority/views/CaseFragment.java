/*
 * Fills a list tab with CaseDAO's case cursor through CaseCursorAdapter. On a tap, it reads the id
 * and title back out of the tapped row's text views and passes them to ViewMaterial as the "id"
 * and "title" extras.
 */
package com.solnobex.free.authority.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solnobex.free.authority.R;
import com.solnobex.free.authority.dao.CaseDAO;
import com.solnobex.free.authority.view_adapters.CaseCursorAdapter;

/**
 * List tab of every case, newest year first. A tap opens the case in ViewMaterial.
 */
public class CaseFragment extends ListFragment {
    /**
     * The application context saved in onCreateView and used again by the click handler, so a tap
     * relies on the view having been created first.
     */
    Context context;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.activity_category,container,false);
        // The loading indicator of the shared activity_category layout is hidden at once, because
        // the cursor is fetched right here on the calling thread.
        v.findViewById(R.id.loading_list_layout).setVisibility(View.GONE);
        context = getActivity().getApplicationContext();
        setListAdapter(new CaseCursorAdapter(context, new CaseDAO(context).getAllCasesCursor()));
        return v;
    }

    @Override
    public void onListItemClick(ListView l, View v, int pos, long id) {
        TextView idTx = (TextView) v.findViewById(R.id.document_id);
        TextView titleTx = (TextView) v.findViewById(R.id.document_title);
        Intent intent = new Intent(context, ViewMaterial.class);
        // The id text must parse as an integer: "12" becomes the extra id 12, while empty text
        // throws NumberFormatException.
        intent.putExtra("id", Integer.valueOf(idTx.getText().toString()));
        intent.putExtra("title", titleTx.getText().toString());
        startActivity(intent);
    }
}
