/*
 * Shows contacts in a list grouped under letter headers. addAll gives each contact a sortLetters
 * value from the pinyin of its nick name, using "#" for anything that is not A–Z. It then sorts
 * the batch so letters run in order with "#" last, and hands the batch to the base adapter.
 * getView shows a header only on the first row of each run of equal letters, which depends on that
 * order. The SectionIndexer methods map positions to letter character codes and back, for jumping
 * to a letter.
 */
package com.elretec.talk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elretec.talk.entity.ExportUserBase;
import com.elretec.talkandroid.R;

import core.adapter.ArrayWapperAdapter;
import core.util.CharacterParser;
import core.view.SlidingDeleteMenu;
import core.windget.AutoLoadImageView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsListAdapter extends ArrayWapperAdapter<ExportUserBase> implements SectionIndexer {

    private SlidingDeleteMenu currentMenu;

    private SimpleDateFormat formateDate = new SimpleDateFormat("yyyy/MM/dd ");

    OnClickListener listener;

    private final CharacterParser characterParser;

    /**
     * Receives the contact bound to the tapped row; a null listener means taps do nothing.
     */
    public interface OnClickListener {
        void onClick(ExportUserBase enPackage);
    }

    public ContactsListAdapter(Context context, OnClickListener listener) {
        super(context);
        this.listener = listener;
        characterParser = CharacterParser.getInstance();
    }

    public class MyViewHolder {

        AutoLoadImageView logo;
        TextView nickName;
        TextView headerView;

        public MyViewHolder(View itemView) {
            logo = ((AutoLoadImageView) itemView.findViewById(R.id.logo));
            nickName = (TextView) itemView.findViewById(R.id.nickName);
            headerView = ((TextView) itemView.findViewById(R.id.header));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ExportUserBase enPackage = ((ExportUserBase) v.getTag(R.layout.talk_contacts_list_item));

                    if (listener != null) listener.onClick(enPackage);
                }
            });

        }

    }


    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * The section index is treated as a character code, for example 66 for 'B'. A linear scan
     * returns the first contact whose sortLetters starts with that character, or -1 if there is
     * none. Each item needs a non-empty sortLetters, as addAll sets it.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {

        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == (char) sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The caller's entities are changed (sortLetters is set) and the caller's list is sorted in
     * place before it is passed to the base adapter.
     */
    public void addAll(List<ExportUserBase> collection) {

        for (ExportUserBase friend : collection) {
            // getSelling must return a non-empty string here, because substring(0, 1) needs at
            // least one character.
            String pinyin = characterParser.getSelling(friend.nickName);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // For example, pinyin "zhang" gives "Z", while a leading digit or symbol such as "1"
            // gives "#".
            if (sortString.matches("[A-Z]")) {
                friend.sortLetters = sortString.toUpperCase();
            } else {
                friend.sortLetters = "#";
            }

        }

        // Equal letters compare as 0. "@" sorts before any other letter and "#" after any other
        // letter; the rest sort alphabetically. Collections.sort is stable, so contacts with the
        // same letter keep their incoming order.
        Collections.sort(collection, new Comparator<ExportUserBase>() {
            @Override
            public int compare(ExportUserBase o1, ExportUserBase o2) {

                if (o1.sortLetters.equals(o2.sortLetters)) {
                    return 0;
                } else if (o1.sortLetters.equals("@")
                        || o2.sortLetters.equals("#")) {
                    return -1;
                } else if (o1.sortLetters.equals("#")
                        || o2.sortLetters.equals("@")) {
                    return 1;
                } else {
                    return o1.sortLetters.compareTo(o2.sortLetters);
                }
            }
        });

        super.addAll(collection);
    }

    /**
     * Returns the character code of the first sort letter, which pairs with getPositionForSection:
     * a "B" row gives 66, and 66 leads back to the first "B" row.
     */
    @Override
    public int getSectionForPosition(int position) {
        return getItem(position).sortLetters.charAt(0);
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public View getView(int posion, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.talk_contacts_list_item, parent, false);
            holder = new MyViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = ((MyViewHolder) convertView.getTag());

        }

        // Stores the contact under a layout-keyed tag so it does not replace the holder in the
        // plain tag; the click handler reads it back.
        convertView.setTag(R.layout.talk_contacts_list_item, getItem(posion));

        holder.nickName.setText(getItem(posion).nickName);
        holder.logo.load(getItem(posion).avatar);
        String header = getItem(posion).sortLetters;
        // A header shows on the first row, or when this row's letter differs from the previous
        // row's. Checking posion == 0 first avoids calling getItem(-1). A null letter on a later
        // row falls through to the hidden branch.
        if (posion == 0 || (header != null && !header.equals(getItem(posion - 1).sortLetters))) {
            // Even on the first row, a null or empty letter hides the header rather than showing
            // blank text.
            if (TextUtils.isEmpty(header)) {
                holder.headerView.setVisibility(View.GONE);
            } else {
                holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(header);
            }
        } else {
            holder.headerView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
