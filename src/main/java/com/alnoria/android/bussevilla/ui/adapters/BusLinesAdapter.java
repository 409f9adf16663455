/*
 * Shows bus lines from a cursor as list rows, grouped under sticky headers by line type. Rows read
 * column 2 as the line number, column 3 as the name and column 5 as the route count. Column 4
 * holds the type, used both for the header id and for its text, and column 1 serves as the item
 * id. newView inflates a row and stores its text views in a holder, which bindView reuses for each
 * cursor row.
 */
package com.alnoria.android.bussevilla.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BusLinesAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;

    private Context context;

    public BusLinesAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.item_list_lines, parent, false);
        LineViewHolder holder = new LineViewHolder(BusLinesAdapter.this);
        holder.lineNumber = (TextView) view.findViewById(R.id.bus_line_number);
        holder.lineName = (TextView) view.findViewById(R.id.bus_line_name);
        holder.routesCount = (TextView) view.findViewById(R.id.number_of_routes);
        view.setTag(holder);
        return view;
    }

    @Override
    public long getItemId(int position)
    {
        // The base id is 0 when CursorAdapter has no valid cursor or can't reach the position, and
        // then 0 is kept; otherwise column 1 of that row becomes the id.
        return super.getItemId(position) != 0 ? ((Cursor) getItem(position)).getInt(1) : 0;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        LineViewHolder holder = (LineViewHolder) view.getTag();
        holder.lineNumber.setText(cursor.getString(2));
        holder.lineName.setText(cursor.getString(3));
        int routesCount = cursor.getInt(5);
        // A count of 1 takes the singular label; any other count, including 0, takes the plural
        // one, e.g. 3 gives "3" followed by the multiples_routes text.
        String routesLabel = (routesCount == 1) ? context.getString(R.string.single_route) :
                context.getString(R.string.multiples_routes);
        holder.routesCount.setText(routesCount + " " + routesLabel);
    }

    @Override
    public long getHeaderId(int i) {
        // Las cabeceras se agrupan por el valor de la columna 4
        Cursor c = (Cursor) getItem(i);
        String typeOfLine = c.getString(4);
        // Equal type strings give equal hashes, so neighbouring rows of one type share a single
        // header.
        return typeOfLine.hashCode();
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder(this);
            convertView = inflater.inflate(R.layout
                    .list_view_header_material, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id
                    .header);
            // The font is loaded only when a new header view is inflated; recycled views keep the
            // one already set.
            holder.title.setTypeface(Typeface.createFromAsset(context
                    .getAssets(), "fonts/Roboto-Medium.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Cursor c = (Cursor) getItem(i);
        c.moveToPosition(i);
        String typeOfLine = c.getString(4);
        holder.title.setText(typeOfLine);
        return convertView;

    }

}
