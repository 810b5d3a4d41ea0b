// Written as the view binding plugin generates it from res/layout/fragment_super_control.xml, with the views the code reads.
package com.briteto.p4bu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briteto.p4bu.R;

/**
 * Holds the views of fragment_super_control that the code reads. bind finds each one once, so
 * callers use these fields instead of searching the tree again.
 */
public final class FragmentSuperControlBinding implements ViewBinding {
  /**
   * The view passed to bind, which getRoot returns unchanged.
   */
  private final View rootView;

  /**
   * The four item rows are plain View. Any view type in the layout fits, and only View methods
   * such as setOnClickListener work without a cast.
   */
  public final View pcItem;
  public final View phoneItem;
  public final View wifiItem;
  public final View skipItem;
  /**
   * Declared as TextView, so bind throws ClassCastException if the view with this id is of another
   * type.
   */
  public final TextView skipTitle;
  public final TextView skipSubtitle;

  private FragmentSuperControlBinding(View rootView, View pcItem, View phoneItem, View wifiItem, View skipItem, TextView skipTitle, TextView skipSubtitle) {
    this.rootView = rootView;
    this.pcItem = pcItem;
    this.phoneItem = phoneItem;
    this.wifiItem = wifiItem;
    this.skipItem = skipItem;
    this.skipTitle = skipTitle;
    this.skipSubtitle = skipSubtitle;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Checks each id under rootView in field order and throws NullPointerException naming the first
   * one it cannot find. A binding with a null field is therefore never returned.
   */
  public static FragmentSuperControlBinding bind(View rootView) {
    View pcItem = rootView.findViewById(R.id.pc_item);
    if (pcItem == null) throw new NullPointerException("Missing required view with ID: pc_item");
    View phoneItem = rootView.findViewById(R.id.phone_item);
    if (phoneItem == null) throw new NullPointerException("Missing required view with ID: phone_item");
    View wifiItem = rootView.findViewById(R.id.wifi_item);
    if (wifiItem == null) throw new NullPointerException("Missing required view with ID: wifi_item");
    View skipItem = rootView.findViewById(R.id.skip_item);
    if (skipItem == null) throw new NullPointerException("Missing required view with ID: skip_item");
    TextView skipTitle = rootView.findViewById(R.id.skip_title);
    if (skipTitle == null) throw new NullPointerException("Missing required view with ID: skip_title");
    TextView skipSubtitle = rootView.findViewById(R.id.skip_subtitle);
    if (skipSubtitle == null) throw new NullPointerException("Missing required view with ID: skip_subtitle");
    return new FragmentSuperControlBinding(rootView, pcItem, phoneItem, wifiItem, skipItem, skipTitle, skipSubtitle);
  }
}
