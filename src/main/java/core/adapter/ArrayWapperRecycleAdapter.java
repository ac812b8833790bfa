/*
 * The base for RecyclerView adapters, backed by one list that is never null. Every structural
 * change calls notifyDataSetChanged. notifyItemChanged(T) is the one targeted update, and it
 * passes the list index as the adapter position.
 */
package core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类
 * 数据放在一个 List 里, 子类实现 onCreateViewHolder / onBindViewHolder。
 * 增删都整体刷新(notifyDataSetChanged), 这样子类在前面加了头部行(位置有偏移)也不会错位。
 */
public abstract class ArrayWapperRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<T> mObjects;

    public ArrayWapperRecycleAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * 传入的 List 直接持有, 不做拷贝
     */
    public ArrayWapperRecycleAdapter(Context context, List<T> objects) {
        this.mContext = context;
        // A null list is replaced with a new empty one, so the other methods need no null checks.
        this.mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    /**
     * 追加一组数据并刷新, null 不处理
     */
    public void addAll(List<T> collection) {
        if (collection == null) {
            return;
        }
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * 在 index 处插入一条并刷新
     */
    public void insert(T object, int index) {
        // index must be between 0 and size, or List.add throws IndexOutOfBoundsException.
        mObjects.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * 删除一条(按 equals 找第一条), 不在列表里不刷新
     */
    public void remove(T object) {
        // List.remove(Object) removes only the first equal element and reports whether it found
        // one.
        if (mObjects.remove(object)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 删除一组
     */
    public void remove(List<T> objects) {
        if (objects == null || objects.isEmpty()) {
            return;
        }
        // removeAll drops every element equal to any in objects, duplicates included, and the
        // adapter notifies even when nothing matched.
        mObjects.removeAll(objects);
        notifyDataSetChanged();
    }

    /**
     * 清空数据并刷新
     */
    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新某条数据所在的行, 不在列表里不处理
     */
    public void notifyItemChanged(T object) {
        // Finds the row with equals; only the first match is refreshed.
        int index = getPosition(object);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * 数据在列表中的位置, 没有返回 -1
     */
    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public List<T> getmObjects() {
        return mObjects;
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * 以位置作 id, 同一时刻每行都不同(setHasStableIds 的子类用到)
     */
    @Override
    public long getItemId(int position) {
        // Because ids follow position, one insertion changes the ids of every row after it.
        return position;
    }
}
