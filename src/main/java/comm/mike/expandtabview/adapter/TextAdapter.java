/*
 * Backs a list of SortItem rows that show each item's name, colour the selected rows differently,
 * and pass row clicks to a listener. Selection lives in each item's own selected flag.
 * setSelectedText sets the flags and getSelectedData reads them back. Each row's TextView carries
 * its SortItem as a tag, and the click handler reads that tag, so a row can only report a click
 * after getView has bound it.
 */
package comm.mike.expandtabview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zxg.common.R;

import comm.mike.expandtabview.SortItem;

import core.adapter.ArrayWapperAdapter;

import java.util.List;

public class TextAdapter extends ArrayWapperAdapter<SortItem> {
    private int normalDrawbleId;
    public TextAdapter(Context context, List<SortItem> datas) {
        super(context, datas);

    }

    /**
     * Sets selected on every item whose name equals text and clears it on all others. Duplicate
     * names can therefore leave several items selected, and a null or unmatched text clears all of
     * them. The call is getName().equals(text), so an item whose name is null throws.
     */
    public void setSelectedText(String text){
        if(getmObjects()==null)return;
        for (SortItem mData: getmObjects()) {
            if(mData.getName().equals(text)){
                mData.selected = true;
            }else{
                mData.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first flagged item in list order, or null when there is no list or no flagged
     * item.
     */
    public SortItem getSelectedData(){
        if(getmObjects()==null)return null;
        for (SortItem mData: getmObjects()) {
            if(mData.selected){
                return mData;
            }
        }
        return null;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder=null;
        // Only a fresh row is inflated and given a holder. A recycled row reuses the holder stored
        // in its tag.
        if(convertView==null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.expandtabview_choose_item,parent,false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (MyViewHolder) convertView.getTag();
        }

        SortItem data = getItem(position);
        // The tag is set again on every call, so a click on a recycled row reports the item it
        // shows now, not the one it was first built for.
        holder.title.setTag(data);
        holder.title.setText(data.getName());
        // Selected rows get a fixed highlight colour and all others get the black colour resource.
        if (data.selected) {
            holder.title.setTextColor(Color.parseColor("#D1016F"));
        } else {
            holder.title.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        holder.title.setPadding(20,0,0,0);

        return convertView;
    }

    OnItemClickListener listener;
    public  void setListener(OnItemClickListener listener){
        this.listener=listener;
    }

    public interface OnItemClickListener{
        void onItemClick(SortItem selectedData);
    };

    public class MyViewHolder{

        TextView title;
        public MyViewHolder(View itemview) {
            title = (TextView) itemview.findViewById(R.id.title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortItem data = (SortItem) v.getTag();
                    // A click on a row that was never bound, or with no listener set, does
                    // nothing.
                    if(data!=null&&listener!=null){
                        listener.onItemClick(data);
                    }
                }
            });

        }
    }
}
