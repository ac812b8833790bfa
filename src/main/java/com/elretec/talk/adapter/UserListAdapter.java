/*
 * Shows a list of ExportUserBase records as RecyclerView rows with an avatar, a nickname and a
 * checkbox, and keeps each row's selection state on the record itself. Each bound row stores its
 * record as the item view's tag. Clicking a row flips that record's checked flag and passes the
 * record to the OnSelectListener. getCheckedids later collects the ids of all checked records. The
 * click handler never touches the checkbox, so the box shows the new flag only after the row is
 * bound again.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends
        ArrayWapperRecycleAdapter<ExportUserBase> {

	private ArrayList<ExportUserBase> header;
	private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");
	/**
	 * Receives each toggled record; while it is null, clicks change nothing, not even the checked
	 * flag.
	 */
	private OnSelectListener listener;
	private String choseTitle;

	public UserListAdapter(Context context, OnSelectListener listener,
			String choseTitle) {
		super(context);

		this.listener = listener;
		this.choseTitle = choseTitle;
	}

	/**
	 * Walks the records in list order and returns the ids of those whose flag is set; returns an
	 * empty list when none are checked.
	 */
	public List<String> getCheckedids() {
		List<String> checkedids = new ArrayList<String>();
		for (ExportUserBase data : getmObjects()) {
			if (data.checked) {
				checkedids.add(data.id);
			}
		}
		return checkedids;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder's click handler is created once per view and reused, so it reads the record
		// from this tag to act on whichever record is currently bound.
		holder.itemView.setTag(getItem(position));
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		// Concatenating with "" turns a null nickName into the text "null" rather than passing
		// null to setText.
		myViewHolder.title.setText("" + getItem(position).nickName);
		// Set on every bind so that a recycled view does not keep the previous row's checkbox
		// state.
		myViewHolder.selected_cb.setChecked(getItem(position).checked);

		myViewHolder.avatar.load(getItem(position).avatar);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because RecyclerView adds the returned view to the parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.talk_selectinvitation_list_item, parent, false);
		RecyclerView.ViewHolder vh = new MyViewHolder(view);
		return vh;
	}


	public class MyViewHolder extends RecyclerView.ViewHolder {
		AutoLoadImageView avatar;

		TextView title;
		CheckBox selected_cb;

		public MyViewHolder(View itemView) {
			super(itemView);
			avatar = (AutoLoadImageView) itemView.findViewById(R.id.avatar);

			title = (TextView) itemView.findViewById(R.id.title);
			selected_cb = (CheckBox) itemView.findViewById(R.id.selected_cb);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExportUserBase data = (ExportUserBase) v.getTag();
					// The tag is null until the view is first bound; both checks must pass before
					// the flag is flipped.
					if (data != null && listener != null) {
						data.checked = !data.checked;
						if (listener != null)
							listener.onItemClick(data);
					}
				}
			});
		}
	}

	public interface OnSelectListener {
		/**
		 * 回调
		 * 
		 * @param data
		 */
		public void onItemClick(ExportUserBase data);
	}
}
