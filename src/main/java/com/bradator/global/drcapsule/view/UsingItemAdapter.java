/*
 * RecyclerView adapter that inflates one row layout per item and fills it from the shared
 * CapsuleItem list. Each row's stop button reports the row position to the registered
 * OnItemClickListener.
 */
package com.bradator.global.drcapsule.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.drcapsule.core.CapsuleItem;

import java.util.ArrayList;

public class UsingItemAdapter extends RecyclerView.Adapter
{
    private LayoutInflater inflater;
    private ArrayList<CapsuleItem> items;

    public UsingItemAdapter( Context context, ArrayList<CapsuleItem> items )
    {
        this.inflater = LayoutInflater.from( context );
        // Keeps the caller's list, so changes to it show up after the adapter is notified.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
    {
        // viewType is ignored; every row uses the same layout.
        return inflateItem( parent, viewType );
    }


    public ItemViewHolder inflateItem( ViewGroup parent, int viewType )
    {
        View view = inflater.inflate( R.layout.layout_btr_usingitem, parent, false );
        ItemViewHolder itemViewHolder = new ItemViewHolder( view );
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position )
    {
        final ItemViewHolder vh = ( ItemViewHolder )holder;
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindItem( vh, position );
    }

    public void bindItem( final ItemViewHolder holder, final int position )
    {
        holder.iconView.setImageDrawable( items.get(position).icon );
        // The label shows the item's summary, and the percent field shows its title.
        holder.labelView.setText( items.get( position ).summary );
        holder.percentView.setText( items.get( position ).title );
        holder.stopView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view )
            {
                // Reports the position captured at bind time; setClickListener must be called
                // before any tap, since the listener is called without a null check.
                clickListener.onItemClick( position );
            }
        } );
    }

    @Override
    public int getItemCount()
    { return items.size(); }

    private OnItemClickListener clickListener;
    public void setClickListener( OnItemClickListener l )
    { this.clickListener = l; }

    public interface OnItemClickListener
    { void onItemClick( int position ); }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        TextView labelView;
        TextView percentView;
        TextView stopView;

        ItemViewHolder( View view )
        {
            super( view );
            iconView        = ( ImageView )view.findViewById( R.id.iv_btr_itemIcon );
            labelView       = ( TextView )view.findViewById( R.id.tv_btr_itemLabel );
            percentView     = ( TextView )view.findViewById( R.id.tv_btr_itemPercent );
            stopView        = ( TextView )view.findViewById( R.id.tv_btr_stop );
        }
    }

}
