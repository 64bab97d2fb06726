/*
 * Hosts a three-tab editor for the current coordinate system (projection, transformation, height
 * change) and an options menu that saves the parameters to disk, loads a .SP or .EP file, shows
 * them as a QR code, scans a QR code, or applies a template. Every option returns through
 * onActivityResult. Request 100 carries the menu choice, a zxing scan result is parsed and
 * applied, and other requests arriving with result code 998 bring a picked file, template or image
 * path. After parameters change, setupTabs rebuilds the fragments so they show the new values.
 * finish calls reloadParameters on every exit path, and GnssManager is marked ready from onCreate
 * until onDestroy.
 */
package com.pellatec.setting.coordsystem;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gnss.command.GnssManager;
import app.event.IntBoolEvent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.pellatec.base.GeoEventBaseFragmentActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.custom.FragmentTabAdapter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.SystemType;
import com.pellatec.setting.coordsystem.fragment.BaseSettingFragment;
import com.pellatec.setting.coordsystem.fragment.HeightChangedFragment;
import com.pellatec.setting.coordsystem.fragment.ProjectionFragment;
import com.pellatec.setting.coordsystem.fragment.TransformationFragment;
import com.pellatec.ufopad.R;
import com.pellatec.surpad.config.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EditCoordinateSystemActivity extends GeoEventBaseFragmentActivity implements android.view.View.OnClickListener {

	/**
	 * Created on the first setupTabs call and cleared and refilled on later calls; applyAndClose
	 * expects the projection fragment at index 0.
	 */
	private FragmentTabAdapter pagerAdapter;

	/**
	 * Writes the bitmap field to bitName as a JPEG at quality 100. A null or empty path, a missing
	 * bitmap or an existing file each stop the save with a message, so an existing file is never
	 * overwritten.
	 */
	private void saveBitmap(String bitName) {
		if (bitName == null || bitName.isEmpty() || bitmap == null) {
			showMessage(getString(R.string.string_save_fail));
			return;
		}
		File file = new File(bitName);
		if (file.exists()) {
			showMessage(getString(R.string.toast_export_file_exist_error));
			return;
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			showMessage(getString(R.string.string_save_fail));
			return;
		}
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Stays null if the stream cannot be opened; closeQuietly in the finally block runs in
		// both cases.
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			showMessage(getString(R.string.toast_save_succeed));
			// Frees the pixel memory once written, so the bitmap cannot be drawn or saved again
			// afterwards.
			bitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showMessage(getString(R.string.string_save_fail));
		} finally {
			FileUtils.closeQuietly(out);
		}

	}

	/**
	 * Image that saveBitmap writes and then recycles.
	 */
	Bitmap bitmap = null;

	/**
	 * Shows an OK-only prompt whose text is the limit-date label, a colon and the given date.
	 */
	final void showLimitDateDialog(String date) {
		String info = StringFormatter.format("%s:%s", getString(R.string.string_coordsystem_par_limit_date), date);
		GeoDialogHelper confirmDialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), info, getString(R.string.button_ok), null);
		confirmDialog.show2();
	}

	/**
	 * Binds a new CCoordinateSystem to the .EP file and opens a password dialog. Reading and
	 * applying the file happen later in PasswordDialogListener, which gets both the password field
	 * and the converter.
	 */
	private void promptPassword(String fileName) {
		CCoordinateSystem conversion = new CCoordinateSystem();
		conversion.SetFileName(fileName);

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_dialog_password_input, null);
		GeoEditTextLayout password = (GeoEditTextLayout) layout.findViewById(R.id.edit_coordinate_password);
		GeoDialogHelper editDailog = new GeoDialogHelper(this, layout, getString(R.string.string_input_password), getString(R.string.button_ok), getString(R.string.button_cancel));

		editDailog.setCallback(new PasswordDialogListener(this, password, conversion));
		editDailog.show2();
	}

	/**
	 * Saves only for local coordinate systems: it first asks tab 0 to initViews, then persists
	 * through saveParameters. For other system types nothing is saved here before finish runs.
	 */
	private void applyAndClose() {
		ProjectManager manager = ProjectManager.getInstance();
		if (SystemType.SYSTEM_TYPE_LOCAL == manager.getCoordSystemType()) {

			// The cast depends on setupTabs adding ProjectionFragment first; changing the tab
			// order breaks it.
			BaseSettingFragment fragment = (BaseSettingFragment) pagerAdapter.getItem(0);
			if (fragment != null) {
				fragment.initViews();
			}
			CoordinateSystemManager.getInstance().saveParameters();
		}

		finish();
	}

	/**
	 * Returns true only when the device has a camera and CAMERA is already granted. If the
	 * permission is missing it starts the system request and returns false, so the scan is not
	 * started in this call and the user has to pick the option again.
	 */
	private boolean checkCameraPermission() {
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 0) {
			showMessage(getString(R.string.toast_error_no_camera));
			return false;
		}
		// 若没有打开摄像机的权限，申请
		if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
			int requestCode = 1234;
			ActivityCompat.requestPermissions(this, new String[] { "android.permission.CAMERA" }, requestCode);
			return false;
		}
		return true;
	}

	/**
	 * Runs for every exit (back button, exitActivity, applyAndClose) and reloads the parameters
	 * before the activity closes.
	 */
	@Override
	public void finish() {
		CoordinateSystemManager.getInstance().reloadParameters();
		super.finish();
	}

	/**
	 * Can be called again after the parameters change. The adapter is cleared and given fresh
	 * fragments, which read the new parameters when their views are built.
	 */
	public void setupTabs() {
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		} else {
			pagerAdapter.clear();
		}

		pagerAdapter.addFragment(new ProjectionFragment(), getString(R.string.title_ellipsoid_and_projection));
		pagerAdapter.addFragment(new TransformationFragment(), getString(R.string.main_menu_adjust_convert));
		pagerAdapter.addFragment(new HeightChangedFragment(), getString(R.string.title_height_changed));

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_Fragment);
		viewPager.setAdapter(pagerAdapter);
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_Fragment);
		tabLayout.setupWithViewPager(viewPager);
	}

	public void exitActivity() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the options menu. selectedIndex follows the order of the list built in
		// onClick: 0 save, 1 load file, 2 show QR code, 3 scan, 4 template (its pick comes back
		// under request 3).
		if (requestCode == 100) {
			if (data == null) {
				return;
			}
			// A missing extra gives -1, which falls through to the default branch and does
			// nothing.
			int selected = data.getIntExtra("selectedIndex", -1);
			switch (selected) {
			case 0:
				startActivity(new Intent(this, EncryptParameterSaveActivity.class));
				break;
			case 1: {
				Intent intent = new Intent(this, FileSelectActivity.class);
				ArrayList<String> fileFormatList = new ArrayList<String>();
				fileFormatList.add(StringFormatter.format("%s(*.SP,*.EP)", getString(R.string.label_format_name_coord_system)));
				intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
				intent.putStringArrayListExtra("FileFormatList", fileFormatList);
				// The picked file comes back under request 0 with result code 998 and is handled
				// further down.
				startActivityForResult(intent, 0);
			}
				break;
			case 2: {
				MultiFormatWriter writer = new MultiFormatWriter();
				// The serialized parameters are encoded as a 1000 x 1000 pixel QR code. If the
				// text cannot be encoded, WriterException is only logged and no dialog appears.
				String text = CoordinateSystemManager.getInstance().serializeParameters();
				try {
					BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, 1000, 1000);
					Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
					ImageView view = new ImageView(this);
					view.setAdjustViewBounds(true);
					view.setImageBitmap(bitmap);
					GeoDialogHelper dialog = new GeoDialogHelper(this, view, getString(R.string.dialog_scan_qr_code_title), getString(R.string.button_save), getString(R.string.button_cancel));
					// The new bitmap goes to the save dialog's listener; it is not stored in the
					// bitmap field.
					dialog.setCallback(new ImageSaveDialogListener(this, bitmap));
					dialog.show2();
				} catch (WriterException e) {
					e.printStackTrace();
				}

			}
				break;
			case 3: {
				if (checkCameraPermission()) {
					IntentIntegrator scanBuilder = new IntentIntegrator(this);
					scanBuilder.setOrientationLocked(false);
					scanBuilder.setCaptureActivity(ScanActivity.class);
					scanBuilder.setPrompt(getString(R.string.dialog_scan_qr_code_title));
					// Uses camera 0 with the beep off and rotation allowed; the scan result comes
					// back through parseActivityResult below.
					scanBuilder.setCameraId(0);
					scanBuilder.setBeepEnabled(false);
					scanBuilder.initiateScan();
				}
			}
				break;
			case 4:
				// The chosen template comes back under request 3 with result code 998 and a
				// serializable "item" extra.
				startActivityForResult(new Intent(this, CoordSystemTemplateActivity.class), 3);
				break;
			default:
				break;
			}
			return;
		}

		// parseActivityResult returns non-null only for zxing's own request code, so results from
		// the file picker, template list and image path fall to the else branch.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		//处理扫描结果
		if (result != null) {
			String content = result.getContents();
			CoordinateSystem_Parameter par = CoordinateSystemManager.getInstance().parseParameter(content);
			if (par != null) {
				CoordinateSystemManager.getInstance().setParameter(par);
				setupTabs();
				showMessage(getString(R.string.toast_apply_succeed));
			} else {
				showMessage(getString(R.string.toast_apply_fail));
			}
		} else {
			// Result code 100 from a child activity only rebuilds the tabs; 998 means the child
			// returned a choice to apply.
			if (resultCode == 100) {
				setupTabs();
			} else if (resultCode == 998) {
				boolean isApply = false;
				if (requestCode == 0) {
					if (data == null) {
						return;
					}
					String rootPath = data.getStringExtra("RootPath");
					if (rootPath != null) {
						// Matches by substring, so ".SP" or ".sp" anywhere in the path counts. An
						// SP file is applied and saved at once.
						if (rootPath.contains(".SP") || rootPath.contains(".sp")) {
							CCoordinateSystem conversion = new CCoordinateSystem();
							if (conversion.Read_SP(rootPath)) {
								isApply = true;
								CoordinateSystemManager.getInstance().setParameter(conversion.GetCoordinateSystemPar());
								CoordinateSystemManager.getInstance().saveParameters();
								setupTabs();
							}
						} else if (rootPath.contains(".EP")) {
							// Encrypted file: applying it is left to the password dialog, and
							// isApply stays false, so no success message is shown here.
							this.promptPassword(rootPath);
						}
						if (isApply) {
							showMessage(getString(R.string.toast_apply_succeed));
						}
					}
				} else if (requestCode == 3) {
					// Template result. The parameter is applied but not saved here.
					if (data == null) {
						return;
					}
					CoordSystemConfig config = (CoordSystemConfig) data.getSerializableExtra("item");
					if (config != null) {
						CoordinateSystem_Parameter parameter = config.toParameter();
						double central = parameter.getProjectPar().getDCentralMeridian();
						// Wraps a central meridian above 180 into the negative range, e.g. 240
						// becomes 240 - 360 = -120.
						if (central > 180.0) {
							parameter.getProjectPar().setDCentralMeridian(central - 360);
						}

						CoordinateSystemManager.getInstance().setParameter(parameter);

						setupTabs();
					}
				} else if (requestCode == 1233) {
					// Request 1233 returns, under the RootPath extra, the path that saveBitmap
					// writes the image to.
					if (data == null) {
						return;
					}
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String fileName = bundle.getString("RootPath");
						saveBitmap(fileName);

					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_ufo_ok:
			applyAndClose();
			break;
		case R.id.button_more: {
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> list = new ArrayList<String>();
			list.add("保存到本地磁盘");
			list.add("套用磁盘参数文件");
			list.add("生成二维码");
			list.add("扫描二维码");
			list.add("坐标系统模板");
			intent.putStringArrayListExtra("valueList", list);
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, 100);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ufo_setting_coord_system);
		// Set back to false in onDestroy.
		GnssManager.getInstance().setReady(true);

		this.setClickListener(R.id.button_ufo_back, this);
		this.setClickListener(R.id.button_more, this);
		this.setClickListener(R.id.button_ufo_ok, this);
		this.setupTabs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GnssManager.getInstance().setReady(false);
	}

	/**
	 * Index 0 reports an upload result and index 1 a download result as a centred toast; any other
	 * index is ignored.
	 */
	public void onEventMainThread(IntBoolEvent event) {
		if (event == null) {
			return;
		}
		int type = event.getIndex();
		switch (type) {
		case 0:
			showToast(event.getFlag() ? R.string.toast_could_upload_success : R.string.toast_could_upload_failed, Gravity.CENTER);
			break;
		case 1:
			showToast(event.getFlag() ? R.string.toast_could_download_success : R.string.toast_could_download_failed, Gravity.CENTER);
			break;

		}
	}
}
