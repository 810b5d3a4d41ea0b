// Written as the view binding plugin generates it from res/layout/fragment_super_control_phone.xml, with the views the code reads.
package com.briteto.p4bu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briteto.p4bu.R;

/**
 * Holds the views of fragment_super_control_phone that the code reads: five clickable entries and
 * three step texts, resolved once by bind.
 */
public final class FragmentSuperControlPhoneBinding implements ViewBinding {
  /**
   * getRoot returns this exactly as it was given to bind.
   */
  private final View rootView;

  /**
   * The five entries are declared as View, so their type in the layout does not matter, and only
   * View methods work without a cast.
   */
  public final View btnGuide;
  public final View btnDeviceInfo;
  public final View btnDeveloperSettings;
  public final View btnSyncSettings;
  public final View btnSettings;
  /**
   * The step texts are TextView. A view of another type with one of these ids makes bind throw
   * ClassCastException.
   */
  public final TextView tvStepOne;
  public final TextView tvStepTwo;
  public final TextView tvStepThree;

  /**
   * Reached only through bind, after every view has been found.
   */
  private FragmentSuperControlPhoneBinding(View rootView, View btnGuide, View btnDeviceInfo, View btnDeveloperSettings, View btnSyncSettings, View btnSettings, TextView tvStepOne, TextView tvStepTwo, TextView tvStepThree) {
    this.rootView = rootView;
    this.btnGuide = btnGuide;
    this.btnDeviceInfo = btnDeviceInfo;
    this.btnDeveloperSettings = btnDeveloperSettings;
    this.btnSyncSettings = btnSyncSettings;
    this.btnSettings = btnSettings;
    this.tvStepOne = tvStepOne;
    this.tvStepTwo = tvStepTwo;
    this.tvStepThree = tvStepThree;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up each id under rootView in field order, and a missing one throws NullPointerException
   * with its name. Either all eight fields are set or no binding exists. For example, a layout
   * without btn_settings fails after four successful lookups, before any step text is searched.
   */
  public static FragmentSuperControlPhoneBinding bind(View rootView) {
    View btnGuide = rootView.findViewById(R.id.btn_guide);
    if (btnGuide == null) throw new NullPointerException("Missing required view with ID: btn_guide");
    View btnDeviceInfo = rootView.findViewById(R.id.btn_device_info);
    if (btnDeviceInfo == null) throw new NullPointerException("Missing required view with ID: btn_device_info");
    View btnDeveloperSettings = rootView.findViewById(R.id.btn_developer_settings);
    if (btnDeveloperSettings == null) throw new NullPointerException("Missing required view with ID: btn_developer_settings");
    View btnSyncSettings = rootView.findViewById(R.id.btn_sync_settings);
    if (btnSyncSettings == null) throw new NullPointerException("Missing required view with ID: btn_sync_settings");
    View btnSettings = rootView.findViewById(R.id.btn_settings);
    if (btnSettings == null) throw new NullPointerException("Missing required view with ID: btn_settings");
    TextView tvStepOne = rootView.findViewById(R.id.tv_step_one);
    if (tvStepOne == null) throw new NullPointerException("Missing required view with ID: tv_step_one");
    TextView tvStepTwo = rootView.findViewById(R.id.tv_step_two);
    if (tvStepTwo == null) throw new NullPointerException("Missing required view with ID: tv_step_two");
    TextView tvStepThree = rootView.findViewById(R.id.tv_step_three);
    if (tvStepThree == null) throw new NullPointerException("Missing required view with ID: tv_step_three");
    return new FragmentSuperControlPhoneBinding(rootView, btnGuide, btnDeviceInfo, btnDeveloperSettings, btnSyncSettings, btnSettings, tvStepOne, tvStepTwo, tvStepThree);
  }
}
