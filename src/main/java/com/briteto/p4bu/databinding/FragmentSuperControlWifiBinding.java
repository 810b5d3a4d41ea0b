// Written as the view binding plugin generates it from res/layout/fragment_super_control_wifi.xml, with the views the code reads.
package com.briteto.p4bu.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.briteto.p4bu.R;

/**
 * Holds the views of fragment_super_control_wifi that the code reads: six clickable entries
 * including cb_read_doc, one Button and four numbered texts, all found once by bind.
 */
public final class FragmentSuperControlWifiBinding implements ViewBinding {
  /**
   * The view given to bind, which getRoot returns unchanged.
   */
  private final View rootView;

  /**
   * Declared as plain View, so a checked state or text cannot be read without a cast. Only View
   * methods such as click listeners work directly.
   */
  public final View cbReadDoc;
  public final View btnWifiSettings;
  public final View btnDeviceInfo;
  public final View btnDeveloperOptions;
  public final View btnSyncSettings;
  public final View btnSystemSettings;
  /**
   * The only Button field, so its text can be set without a cast. bind throws ClassCastException
   * if btn_enable_debug is not a Button.
   */
  public final Button btnEnableDebug;
  /**
   * Four text fields numbered 1, 2, 3 and 5. Each must be a TextView or bind throws
   * ClassCastException.
   */
  public final TextView tvSuperControlWifi1;
  public final TextView tvSuperControlWifi2;
  public final TextView tvSuperControlWifi3;
  public final TextView tvSuperControlWifi5;

  /**
   * Private, so instances come only from bind, after all eleven lookups have succeeded.
   */
  private FragmentSuperControlWifiBinding(View rootView, View cbReadDoc, View btnWifiSettings, View btnDeviceInfo, View btnDeveloperOptions, View btnSyncSettings, View btnSystemSettings, Button btnEnableDebug, TextView tvSuperControlWifi1, TextView tvSuperControlWifi2, TextView tvSuperControlWifi3, TextView tvSuperControlWifi5) {
    this.rootView = rootView;
    this.cbReadDoc = cbReadDoc;
    this.btnWifiSettings = btnWifiSettings;
    this.btnDeviceInfo = btnDeviceInfo;
    this.btnDeveloperOptions = btnDeveloperOptions;
    this.btnSyncSettings = btnSyncSettings;
    this.btnSystemSettings = btnSystemSettings;
    this.btnEnableDebug = btnEnableDebug;
    this.tvSuperControlWifi1 = tvSuperControlWifi1;
    this.tvSuperControlWifi2 = tvSuperControlWifi2;
    this.tvSuperControlWifi3 = tvSuperControlWifi3;
    this.tvSuperControlWifi5 = tvSuperControlWifi5;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Looks up each id under rootView, rootView included, in field order. It stops at the first
   * absent id with a NullPointerException naming it, so a returned binding never holds a null
   * field.
   */
  public static FragmentSuperControlWifiBinding bind(View rootView) {
    View cbReadDoc = rootView.findViewById(R.id.cb_read_doc);
    if (cbReadDoc == null) throw new NullPointerException("Missing required view with ID: cb_read_doc");
    View btnWifiSettings = rootView.findViewById(R.id.btn_wifi_settings);
    if (btnWifiSettings == null) throw new NullPointerException("Missing required view with ID: btn_wifi_settings");
    // btn_device_info is also an id in the PC and phone bindings. The lookup is limited to the
    // tree under rootView, so only a view in this layout can be found.
    View btnDeviceInfo = rootView.findViewById(R.id.btn_device_info);
    if (btnDeviceInfo == null) throw new NullPointerException("Missing required view with ID: btn_device_info");
    View btnDeveloperOptions = rootView.findViewById(R.id.btn_developer_options);
    if (btnDeveloperOptions == null) throw new NullPointerException("Missing required view with ID: btn_developer_options");
    View btnSyncSettings = rootView.findViewById(R.id.btn_sync_settings);
    if (btnSyncSettings == null) throw new NullPointerException("Missing required view with ID: btn_sync_settings");
    View btnSystemSettings = rootView.findViewById(R.id.btn_system_settings);
    if (btnSystemSettings == null) throw new NullPointerException("Missing required view with ID: btn_system_settings");
    // For example, if btn_enable_debug exists but is a TextView, the six lookups before it pass
    // and this assignment throws ClassCastException instead of the NullPointerException below.
    Button btnEnableDebug = rootView.findViewById(R.id.btn_enable_debug);
    if (btnEnableDebug == null) throw new NullPointerException("Missing required view with ID: btn_enable_debug");
    TextView tvSuperControlWifi1 = rootView.findViewById(R.id.tv_super_control_wifi1);
    if (tvSuperControlWifi1 == null) throw new NullPointerException("Missing required view with ID: tv_super_control_wifi1");
    TextView tvSuperControlWifi2 = rootView.findViewById(R.id.tv_super_control_wifi2);
    if (tvSuperControlWifi2 == null) throw new NullPointerException("Missing required view with ID: tv_super_control_wifi2");
    TextView tvSuperControlWifi3 = rootView.findViewById(R.id.tv_super_control_wifi3);
    if (tvSuperControlWifi3 == null) throw new NullPointerException("Missing required view with ID: tv_super_control_wifi3");
    TextView tvSuperControlWifi5 = rootView.findViewById(R.id.tv_super_control_wifi5);
    if (tvSuperControlWifi5 == null) throw new NullPointerException("Missing required view with ID: tv_super_control_wifi5");
    return new FragmentSuperControlWifiBinding(rootView, cbReadDoc, btnWifiSettings, btnDeviceInfo, btnDeveloperOptions, btnSyncSettings, btnSystemSettings, btnEnableDebug, tvSuperControlWifi1, tvSuperControlWifi2, tvSuperControlWifi3, tvSuperControlWifi5);
  }
}
