/*
 * Adds nothing to ViewPager but the two-argument constructor that layout inflation calls, so it
 * can be declared in XML.
 */
package com.velvalin.codigocivil.models;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of activity_main. Page 0 is the home index and page 1 the selected articles.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
