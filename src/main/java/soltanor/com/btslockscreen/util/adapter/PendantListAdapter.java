/*
 * Lists the file names in the pendant_thumbnail asset folder as RecyclerView rows, showing each
 * thumbnail through Glide and marking the chosen pendant. SharedPref holds the selection. Rows
 * compare their thumbnail file name with it at bind time, while holders store a new name on click
 * and trigger a full rebind.
 */
package soltanor.com.btslockscreen.util.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;

import soltanor.com.btslockscreen.R;
import soltanor.com.btslockscreen.util.GlideApp;
import soltanor.com.btslockscreen.util.SharedPref;

public class PendantListAdapter extends RecyclerView.Adapter<PendantListViewHolder> {
    private Context context;
    private String[] pendantNames;
    private SharedPref sharedPref;

    public PendantListAdapter(Context context) throws IOException {
        this.context = context;
        // The stored selection is a thumbnail file name. The list is read once, so the count never
        // changes, and a read failure surfaces as IOException from the constructor.
        pendantNames = context.getAssets().list("pendant_thumbnail");
        sharedPref = new SharedPref(context);
    }

    @NonNull
    @Override
    public PendantListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_pendant, parent, false);
        return new PendantListViewHolder(context, this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull PendantListViewHolder holder, int position) {
        // The name goes on the holder so a tap saves the row the holder is currently bound to,
        // which matters because holders get recycled.
        holder.pendantName = pendantNames[position];
        GlideApp.with(context)
                .load(Uri.parse("file:///android_asset/pendant_thumbnail/" + pendantNames[position]))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView);
        // An empty stored value means no pendant has been chosen, so position 0 is marked by
        // default. With names {p1, p2}, a stored "" marks p1, and a stored "p2" marks only p2.
        // Each path sets VISIBLE or INVISIBLE explicitly so that a recycled row can't keep a stale
        // marker.
        if (sharedPref.getPendantSelected().equals("")) {
            if (position == 0)
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        } else {
            if(pendantNames[position].equals(sharedPref.getPendantSelected()))
                holder.ivSelected.setVisibility(View.VISIBLE);
            else
                holder.ivSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return pendantNames.length;
    }
}
