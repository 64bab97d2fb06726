/*
 * Shows a 3D view of the project's CAD drawing, layers and stakeout points in a GLSurfaceView that
 * redraws only on request. Touches and view-preset buttons change the OrbitCamera on the UI
 * thread, while draw, the Drawable3D callback this activity passes to SceneRenderer, reads the
 * camera under the camera lock. cameraState, guarded by its own lock, carries the scene bounds and
 * vertical scale; it is compared with lastCameraState to tell the drawing code when to rebuild.
 * After the scene is drawn, marker vertices are projected to screen space and handed to
 * Geo3DInfoView as labels. A DXF/DWG import runs LoadModelTask on a new thread.
 */
package com.pellatec.cad.three_dimensional;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.activity.CADExportActivity;
import com.pellatec.layer.LayerManager;
import com.pellatec.layer.LayerSettingActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class CAD3DActivity extends GeoBaseActivity implements Drawable3D,
	android.view.View.OnClickListener
{
	GLSurfaceView glView;
	private GridLines gridLines;
	private PointMarkers markers;
	private RectangleOutline outline;
	private Geo3DInfoView infoView;
	private OrbitCamera camera = null;
	@SuppressWarnings("FieldCanBeLocal")
	private boolean showGrid = true;
	/**
	 * Scene bounds and vertical scale shared by draw, updateSceneBounds and the seek bar listener;
	 * each of them locks on this object.
	 */
	CameraState cameraState = new CameraState();
	/**
	 * Snapshot taken just before cameraState changes; draw compares the two to decide whether CAD
	 * and layer geometry must be rebuilt.
	 */
	CameraState lastCameraState = new CameraState();
	private SeekBar elevationSeekBar = null;
	/**
	 * Returned to the caller in finish as the reZoom extra.
	 */
	boolean reZoom = false;

	/**
	 * 3 and 4 match the what codes ModelLoadCallback sends to handler.
	 */
	private final int messageProgress = 3;
	private final int messageFinish = 4;

	/**
	 * Target for the progress and finish messages ModelLoadCallback sends during an import.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ProgressHandler(this);
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cad_3d);

		glView = findViewById(R.id.gl_surface_view);
		// Render mode is set after the renderer, as GLSurfaceView requires; with
		// RENDERMODE_WHEN_DIRTY, each change to the scene must be followed by requestRender.
		glView.setRenderer(new SceneRenderer(this));
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		gridLines = new GridLines(1, 5, 5, 2, Color.LTGRAY);
		infoView = findViewById(R.id.geo_3d_info_view);
		camera = new OrbitCamera(25, 1, 0, 7);
		camera.setPreset(0);
		// The outline is sized from the camera's pan, so the camera and its preset must exist
		// first.
		outline = new RectangleOutline(
			5, Color.RED, Color.GREEN, Color.BLUE,
			camera.getPanX(), camera.getPanY());

		// setProgress(50) can fire the seek bar listener, which sets zoom and calls
		// buildPointItems before the bounds are filled; the two calls below redo that with the
		// full bounds.
		setupSeekBar();
		updateSceneBounds();
		// Runs after updateSceneBounds, so PointMarkers receives a cameraState that already holds
		// the scene bounds, and markers is non-null before draw reads it.
		buildPointItems();

		setClickListener(R.id.button_cad_3d_data, this);
		setClickListener(R.id.button_cad_3d_layer, this);
		setClickListener(R.id.button_cad_3d_dxf_export, this);
		setClickListener(R.id.button_cad_3d_dxf_import, this);
		setClickListener(R.id.button_cad_3d_eyes, this);
		setClickListener(R.id.button_cad_3d_eyes_center, this);
		setClickListener(R.id.button_cad_3d_eyes_top, this);
		setClickListener(R.id.button_cad_3d_eyes_back, this);
		setClickListener(R.id.button_cad_3d_eyes_front, this);
		setClickListener(R.id.button_cad_3d_eyes_left, this);
		setClickListener(R.id.button_cad_3d_eyes_right, this);
		setClickListener(R.id.button_cad_3d_eyes_sw, this);
		setClickListener(R.id.button_cad_3d_eyes_se, this);
		setClickListener(R.id.button_cad_3d_eyes_ne, this);
		setClickListener(R.id.button_cad_3d_eyes_nw, this);
		setClickListener(R.id.button_cad_3d_setting, this);
		setClickListener(R.id.button_cad_3d_show_grid, this);
		setClickListener(R.id.button_cad_3d_show_point, this);
		setClickListener(R.id.button_cad_3d_elevation_setting, this);
		setClickListener(R.id.button_elevation_times_add, this);
		setClickListener(R.id.button_elevation_times_sub, this);
		// The back button uses its own listener, which calls finish.
		setClickListener(R.id.button_ufo_back, new BackClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// GLSurfaceView must be paused and resumed with the activity so its render thread stops
		// and restarts.
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Any touch closes the open panels before the camera moves.
		hideFunctionLayers();
		setElevationPanelVisible(false);

		// The camera lock keeps draw on the render thread from reading a half-updated camera; the
		// outline follows the new pan.
		synchronized (camera) {
			camera.onTouchEvent(evt);
			outline.setSize(camera.getPanX(), camera.getPanY());
		}
		// Needed because the view renders only when marked dirty.
		glView.requestRender();

		return super.onTouchEvent(evt);
	}

	@Override
	public void draw(GL10 gl) {
		gl.glClearColor(1f, 1f, 1f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		synchronized (camera) {
			// The eye is the camera position offset by the pan and looks at the pan point on z =
			// 0, so orbiting circles that point.
			GLU.gluLookAt(
				gl,
				camera.getPositionX() + camera.getPanX(),
				camera.getPositionY() + camera.getPanY(),
				camera.getPositionZ(),
				camera.getPanX(),
				camera.getPanY(),
				0,
				camera.getUpX(),
				camera.getUpY(),
				camera.getUpZ());

			if (showGrid) {
				gridLines.draw(gl);
			}

			outline.draw(gl);
		}

		boolean needUpdate;
		synchronized (cameraState) {
			// needUpdate is true while cameraState differs from the snapshot, for example right
			// after the elevation seek bar changes zoom; the 10 and 5 match the values given to
			// PointMarkers.
			needUpdate = !cameraState.isSameAs(lastCameraState);

			CadDrawing.getInstance().draw3D(
				gl, 10, 5, cameraState, needUpdate);
			LayerManager.getInstance().drawLayers3D(
				gl, 10, 5, cameraState, needUpdate);
		}

		// The matrices are read back after the scene draw, so they hold the view used for this
		// frame.
		float[] mvm = new float[16];
		float[] projection = new float[16];
		int[] viewport = new int[16];
		GLES20.glGetFloatv(GL11.GL_PROJECTION_MATRIX, projection, 0);
		GLES20.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, mvm, 0);
		GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);

		float[] out = new float[3];
		float[] vertices = markers.getVertices();
		// Without vertices the overlay is left as is, so labels from an earlier frame stay shown.
		if (vertices == null) {
			return;
		}

		infoView.clearItems();
		synchronized (cameraState) {
			// vertices holds x, y, z triples, and i / 3 is the marker index for its label;
			// gluProject returns window coordinates with y up from the bottom, which Geo3DInfoView
			// flips.
			for (int i = 0; i < vertices.length; i += 3) {
				GLU.gluProject(
					vertices[i],
					vertices[i + 1],
					vertices[i + 2],
					mvm,
					0,
					projection,
					0,
					viewport,
					0,
					out,
					0);
				Geo3DInfoView.LabelItem labelItem = new Geo3DInfoView.LabelItem(
					out[0], out[1], markers.getLabel(i / 3));
				infoView.addItem(labelItem);
			}
		}
		// postInvalidate is used rather than invalidate because this may run off the UI thread.
		infoView.postInvalidate();
	}

	private void setButtonIcon(int buttonID, int iconResID) {
		Button button = findViewById(buttonID);
		if (button != null) {
			Drawable d = getResources().getDrawable(iconResID);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// The icon is placed above the button text.
			button.setCompoundDrawables(null, d, null, null);
		}
	}

	private void setupSeekBar() {
		elevationSeekBar = findViewById(R.id.seekbar_elevation);
		elevationSeekBar.setOnSeekBarChangeListener(new ElevationSeekBarListener(this));
		elevationSeekBar.setProgress(50);
	}

	private void updateFunctionButton(int layoutID, boolean hightlight) {
		// Maps each function panel to its toggle button; any other layout id leaves every button
		// as is.
		int buttonID = -1;

		switch (layoutID) {
			case R.id.layout_cad_3d_function_data:
				buttonID = R.id.button_cad_3d_data;
				break;
			case R.id.layout_cad_3d_function_eyes:
				buttonID = R.id.button_cad_3d_eyes;
				break;
			case R.id.layout_cad_3d_function_setting:
				buttonID = R.id.button_cad_3d_setting;
				break;
		}

		if (buttonID == -1) {
			return;
		}

		Button button = findViewById(buttonID);
		if (button != null) {
			int iconResID = -1;
			// Picks the selected icon when highlighted and the plain one otherwise.
			if (layoutID == R.id.layout_cad_3d_function_data) {
				if (hightlight) {
					iconResID = R.drawable.icon_3d_data_selected;
				} else {
					iconResID = R.drawable.icon_3d_data;
				}
			} else if (layoutID == R.id.layout_cad_3d_function_eyes) {
				if (hightlight) {
					iconResID = R.drawable.icon_3d_views_selected;
				} else {
					iconResID = R.drawable.icon_3d_views;
				}
			} else if (layoutID == R.id.layout_cad_3d_function_setting) {
				if (hightlight) {
					iconResID = R.drawable.icon_3d_setting_selected;
				} else {
					iconResID = R.drawable.icon_3d_setting;
				}
			}

			if (iconResID != -1) {
				Drawable d = getResources().getDrawable(iconResID);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				button.setCompoundDrawables(null, d, null, null);
			}
		}
	}

	private void hideFunctionLayers() {
		setViewVisibility(R.id.layout_cad_3d_function_data, View.GONE);
		setViewVisibility(R.id.layout_cad_3d_function_eyes, View.GONE);
		setViewVisibility(R.id.layout_cad_3d_function_setting, View.GONE);

		updateFunctionButton(R.id.layout_cad_3d_function_data, false);
		updateFunctionButton(R.id.layout_cad_3d_function_eyes, false);
		updateFunctionButton(R.id.layout_cad_3d_function_setting, false);
	}

	private void toggleFunctionLayer(int layoutID) {
		// Hides the other two panels so at most one is shown; the target's own visibility is left
		// for the flip below.
		if (layoutID == R.id.layout_cad_3d_function_data) {
			setViewVisibility(R.id.layout_cad_3d_function_eyes, View.GONE);
			setViewVisibility(R.id.layout_cad_3d_function_setting, View.GONE);
		} else if (layoutID == R.id.layout_cad_3d_function_eyes) {
			setViewVisibility(R.id.layout_cad_3d_function_data, View.GONE);
			setViewVisibility(R.id.layout_cad_3d_function_setting, View.GONE);
		} else if (layoutID == R.id.layout_cad_3d_function_setting) {
			setViewVisibility(R.id.layout_cad_3d_function_data, View.GONE);
			setViewVisibility(R.id.layout_cad_3d_function_eyes, View.GONE);
		}

		// All icons are reset, then only the target's icon is highlighted if it opens.
		updateFunctionButton(R.id.layout_cad_3d_function_data, false);
		updateFunctionButton(R.id.layout_cad_3d_function_eyes, false);
		updateFunctionButton(R.id.layout_cad_3d_function_setting, false);

		View layout = findViewById(layoutID);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			updateFunctionButton(layoutID, false);
		} else {
			layout.setVisibility(View.VISIBLE);
			updateFunctionButton(layoutID, true);
		}
	}

	private void setElevationPanelVisible(boolean visible) {
		View layout = findViewById(R.id.layout_cad_3d_elevation_setting);
		if (layout != null) {
			layout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
			case R.id.button_cad_3d_data:
				toggleFunctionLayer(R.id.layout_cad_3d_function_data);
				break;

			case R.id.button_cad_3d_layer:
				hideFunctionLayers();
				Intent intent = new Intent(this, LayerSettingActivity.class);
				startActivity(intent);
				break;

			case R.id.button_cad_3d_dxf_export:
				intent = new Intent(this, CADExportActivity.class);
				startActivity(intent);
				break;

			case R.id.button_cad_3d_dxf_import:
				intent = new Intent(this, FileSelectActivity.class);
				ArrayList<String> formatList = new ArrayList<>();
				// The filter label is the localized CAD format name followed by the dxf and dwg
				// patterns.
				formatList.add(StringFormatter.format(
					"%s(*.dxf,*.dwg)", getString(R.string.label_format_name_cad)));
				// RootPath carries the start folder here and the chosen file on return.
				intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
				intent.putStringArrayListExtra("FileFormatList", formatList);
				// The button id doubles as the request code that onActivityResult checks.
				startActivityForResult(intent, R.id.button_cad_3d_dxf_import);
				break;

			case R.id.button_cad_3d_eyes:
				toggleFunctionLayer(R.id.layout_cad_3d_function_eyes);
				break;

			case R.id.button_cad_3d_eyes_center:
				// reset moves the pan, so the outline is resized to match.
				camera.reset();
				outline.setSize(camera.getPanX(), camera.getPanY());
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_top:
				camera.setPreset(0);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_front:
				hideFunctionLayers();
				camera.setPreset(1);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_back:
				hideFunctionLayers();
				camera.setPreset(2);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_left:
				hideFunctionLayers();
				camera.setPreset(3);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_right:
				hideFunctionLayers();
				camera.setPreset(4);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_sw:
				hideFunctionLayers();
				camera.setPreset(5);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_se:
				hideFunctionLayers();
				camera.setPreset(6);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_ne:
				hideFunctionLayers();
				camera.setPreset(7);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_eyes_nw:
				hideFunctionLayers();
				camera.setPreset(8);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_setting:
				setElevationPanelVisible(false);
				toggleFunctionLayer(R.id.layout_cad_3d_function_setting);
				break;

			case R.id.button_cad_3d_show_grid:
				hideFunctionLayers();
				showGrid = !showGrid;
				// 使用 setCompoundDrawables 时，必须将 Drawable 大小设置，否则源图会被压缩
				setButtonIcon(R.id.button_cad_3d_show_grid,
						showGrid ? R.drawable.icon_3d_display_grid :
								   R.drawable.icon_3d_hide_grid);
				glView.requestRender();
				break;

			case R.id.button_cad_3d_show_point:
				hideFunctionLayers();
				// No requestRender here: toggleText redraws the overlay itself, and the GL scene
				// is unchanged.
				infoView.toggleText();
				// 使用 setCompoundDrawables 时，必须将 Drawable 大小设置，否则源图会被压缩
				setButtonIcon(R.id.button_cad_3d_show_point,
						infoView.isTextVisible() ? R.drawable.icon_3d_display_point :
								R.drawable.icon_3d_hide_point);
				break;

			case R.id.button_cad_3d_elevation_setting:
				hideFunctionLayers();
				setElevationPanelVisible(true);
				break;

			case R.id.button_elevation_times_add:
				// setProgress clamps to the bar's range and fires ElevationSeekBarListener, which
				// applies the new scale.
				elevationSeekBar.setProgress(elevationSeekBar.getProgress() + 1);
				break;

			case R.id.button_elevation_times_sub:
				elevationSeekBar.setProgress(elevationSeekBar.getProgress() - 1);
				break;

			default:
				break;
		}
	}

	/**
	 * Copies the current state to lastCameraState first, so the next draw sees a change. has3D is
	 * passed along from the stakeout check through the CAD check to the layer check. If a pair of values comes
	 * out equal, both are pushed 0.01 apart; for the last pair, only offsetZ moves.
	 */
	final void updateSceneBounds() {
		synchronized (cameraState) {
			lastCameraState.copyFrom(cameraState);

			boolean has3D = false;
			has3D = StakeoutManager.getInstance().fillBounds(
				cameraState, has3D);
			has3D = CadDrawing.getInstance().checkVisible3D(cameraState, has3D);
			LayerManager.getInstance().intersects3D(cameraState, has3D);

			// For example, rotationZ[0] and offsetX[0] both at 3.0 become 2.99 and 3.01.
			if (cameraState.rotationZ[0] == cameraState.offsetX[0]) {
				cameraState.rotationZ[0] -= 0.01d;
				cameraState.offsetX[0] += 0.01d;
			}
			if (cameraState.rotationX[0] == cameraState.rotationY[0]) {
				cameraState.rotationX[0] -= 0.01d;
				cameraState.rotationY[0] += 0.01d;
			}
			// With offsetY[0] = offsetZ[0] = 2.0, offsetY[0] stays 2.0 and offsetZ[0] becomes
			// 2.01.
			if (cameraState.offsetY[0] == cameraState.offsetZ[0]) {
				cameraState.offsetZ[0] += 0.01d;
			}
		}
	}

	final void buildPointItems() {
		// A new PointMarkers replaces the old one on every call, and draw reads whichever instance
		// is current.
		markers = new PointMarkers(10, 5, cameraState, Color.RED);

		ArrayList<CadPoint> stakeoutedPoints = new ArrayList<>();
		stakeoutedPoints.addAll(
			StakeoutManager.getInstance().getPoints());

		// Each stakeout point is added twice, as is and as a copy with an empty name;
		// Geo3DInfoView draws a dot rather than text for an item with empty text.
		ArrayList<CadPoint> fakePoints = new ArrayList<>();
		for (CadPoint p : stakeoutedPoints) {
			CadPoint fake = new CadPoint();
			fake.east = p.east;
			fake.north = p.north;
			fake.elevation = p.elevation;
			fake.name = "";
			fakePoints.add(fake);
		}
		// The order is stakeout points, their unnamed copies, then CAD items, then layer items.
		stakeoutedPoints.addAll(fakePoints);
		stakeoutedPoints.addAll(CadDrawing.getInstance().getItems());
		stakeoutedPoints.addAll(
			LayerManager.getInstance().getItems());

		markers.setItems(stakeoutedPoints);
	}

	@Override
	public void finish() {
		// Overriding finish attaches the result, with result code 7866, on every exit path,
		// including the back key and BackClickListener.
		Intent intent = new Intent();
		intent.putExtra("reZoom", reZoom);
		setResult(7866, intent);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == R.id.button_cad_3d_dxf_import) {
			// Only result code 998 from the file picker counts as a chosen file.
			if (resultCode == 998) {
				if (data == null) {
					return;
				}

				String fileName = data.getStringExtra("RootPath");
				// The name is uppercased so the extension check ignores case; the extension may
				// appear anywhere in the path.
				String name = fileName.toUpperCase();
				if (name.contains(".DXF") || name.contains(".DWG")
						|| name.contains(".XML"))
				{
					// The progress layout is shown first, then the import runs on a new thread so
					// the UI thread is not blocked.
					setViewVisibility(R.id.layout_import_progress, View.VISIBLE);
					Thread thread = new Thread(
						new LoadModelTask(this, fileName));
					thread.start();
				}
			}
		}
	}
}
