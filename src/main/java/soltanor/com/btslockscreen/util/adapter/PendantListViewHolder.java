/*
 * Row for one pendant thumbnail; a tap writes pendantName to SharedPref as the chosen pendant and
 * rebinds every row of the adapter so the marker follows the tap.
 */
package soltanor.com.btslockscreen.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.SharedPref;

class PendantListViewHolder extends RecyclerView.ViewHolder {
    String pendantName;
    ImageView imageView;
    ImageView ivSelected;

    PendantListViewHolder(Context context, PendantListAdapter adapter, View view) {
        super(view);
        // Its own SharedPref instance, linked to the adapter's only through the stored preference.
        SharedPref sharedPref = new SharedPref(context);

        imageView = view.findViewById(R.id.imageView);
        ivSelected = view.findViewById(R.id.ivSelected);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pendantName is read at tap time, so it matches whatever position was bound last.
                sharedPref.setPendantSelected(pendantName);
                // All rows are refreshed, since the previously marked row isn't tracked here.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
