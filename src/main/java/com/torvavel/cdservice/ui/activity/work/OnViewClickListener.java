package com.torvavel.cdservice.ui.activity.work;

/**
 * Callback for a tapped list item; CurrentWorkActivity ignores null items.
 */
interface OnViewClickListener<T>
{
    /**
     * OnViewClickListener
     *
     * @param t the data same as specified by the generics.
     */
    void onItemClick( T t );
}
