// Written as the view binding plugin generates it from res/layout/fragment_super_control_pc.xml, with the views the code reads.
package com.briteto.p4bu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briteto.p4bu.R;

/**
 * Holds the views of fragment_super_control_pc that the code reads: six clickable entries and
 * three notice texts, each found once by bind.
 */
public final class FragmentSuperControlPcBinding implements ViewBinding {
  /**
   * The view bind was called with; getRoot hands it back unchanged so callers reach the whole
   * layout through it.
   */
  private final View rootView;

  /**
   * Typed as plain View, so a button, an image or a layout with the matching id all fit. Only View
   * methods work on it without a cast.
   */
  public final View btnFirstGuide;
  public final View btnSecondGuide;
  public final View btnDeviceInfo;
  public final View btnDeveloper;
  public final View ivSyncSettings;
  public final View ivSystemSettings;
  /**
   * These three fields are TextView, so a view of another type under the same id makes bind throw
   * ClassCastException at its assignment.
   */
  public final TextView tvNotice1;
  public final TextView tvNotice2;
  public final TextView tvNotice4;

  /**
   * Private, so bind is the only way to build one, and it has checked every argument for null
   * first.
   */
  private FragmentSuperControlPcBinding(View rootView, View btnFirstGuide, View btnSecondGuide, View btnDeviceInfo, View btnDeveloper, View ivSyncSettings, View ivSystemSettings, TextView tvNotice1, TextView tvNotice2, TextView tvNotice4) {
    this.rootView = rootView;
    this.btnFirstGuide = btnFirstGuide;
    this.btnSecondGuide = btnSecondGuide;
    this.btnDeviceInfo = btnDeviceInfo;
    this.btnDeveloper = btnDeveloper;
    this.ivSyncSettings = ivSyncSettings;
    this.ivSystemSettings = ivSystemSettings;
    this.tvNotice1 = tvNotice1;
    this.tvNotice2 = tvNotice2;
    this.tvNotice4 = tvNotice4;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Searches the tree under rootView, rootView included, for each id in field order. The first id
   * it cannot find stops binding with a NullPointerException that names it, and no later lookups
   * run.
   */
  public static FragmentSuperControlPcBinding bind(View rootView) {
    View btnFirstGuide = rootView.findViewById(R.id.btn_first_guide);
    if (btnFirstGuide == null) throw new NullPointerException("Missing required view with ID: btn_first_guide");
    View btnSecondGuide = rootView.findViewById(R.id.btn_second_guide);
    if (btnSecondGuide == null) throw new NullPointerException("Missing required view with ID: btn_second_guide");
    View btnDeviceInfo = rootView.findViewById(R.id.btn_device_info);
    if (btnDeviceInfo == null) throw new NullPointerException("Missing required view with ID: btn_device_info");
    View btnDeveloper = rootView.findViewById(R.id.btn_developer);
    if (btnDeveloper == null) throw new NullPointerException("Missing required view with ID: btn_developer");
    View ivSyncSettings = rootView.findViewById(R.id.iv_sync_settings);
    if (ivSyncSettings == null) throw new NullPointerException("Missing required view with ID: iv_sync_settings");
    View ivSystemSettings = rootView.findViewById(R.id.iv_system_settings);
    if (ivSystemSettings == null) throw new NullPointerException("Missing required view with ID: iv_system_settings");
    // For example, if all six entries exist but tv_notice1 does not, the six lookups above succeed
    // and this check throws "Missing required view with ID: tv_notice1".
    TextView tvNotice1 = rootView.findViewById(R.id.tv_notice1);
    if (tvNotice1 == null) throw new NullPointerException("Missing required view with ID: tv_notice1");
    TextView tvNotice2 = rootView.findViewById(R.id.tv_notice2);
    if (tvNotice2 == null) throw new NullPointerException("Missing required view with ID: tv_notice2");
    TextView tvNotice4 = rootView.findViewById(R.id.tv_notice4);
    if (tvNotice4 == null) throw new NullPointerException("Missing required view with ID: tv_notice4");
    return new FragmentSuperControlPcBinding(rootView, btnFirstGuide, btnSecondGuide, btnDeviceInfo, btnDeveloper, ivSyncSettings, ivSystemSettings, tvNotice1, tvNotice2, tvNotice4);
  }
}
