/*
 * Base list adapter for sliders over LoaderInfo items. getView inflates the layout resource only
 * when no recycled view is passed, then hands binding to the subclass's viewImpl. One extras map,
 * shared by all items, holds per-item values under string keys that subclasses build from each
 * item's load key, and getExtra reads them back cast to the caller's expected type.
 */
package com.fenvozo.stovesdk.control.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ImageSliderAdapter<T extends LoaderInfo> extends BaseAdapter{
    protected Context _parent = null;
    protected int layoutResId = 0;
    protected List<T> items = null;
    /**
     * Two items whose JSON serialises to the same text get the same load key and so share entries
     * here.
     */
    protected Map<String, Object> extras = null;

    public ImageSliderAdapter(Context con, int resId, List<T> collection){
        _parent = con;
        layoutResId = resId;
        items = collection;

        extras = new HashMap<String, Object>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public <E> E getExtra(final String key){
        return getExtra(key, null);
    }

    /**
     * The cast is unchecked, so a wrong E fails with ClassCastException at the caller's
     * assignment, not here; an absent key and a stored null both return defaultValue.
     */
    protected <E> E getExtra(final String key, Object defaultValue){
        Object object = extras.get(key);
        if(object == null) {
            return (E) defaultValue;
        }

        return (E)object;
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's hashCode widened to long; distinct items can share an id.
        return getItem(position).hashCode();
    }

    public abstract ImageView getTargetView(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater)_parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false the parent's layout params are applied but the view is not
            // added; the AdapterView adds the returned view itself.
            convertView = inflater.inflate(this.layoutResId, parent, false);
        }

        T item = this.getItem(position);
        this.viewImpl(item, convertView);

        return convertView;
    }

    protected abstract void viewImpl(T item, View convertView);
}
