/*
 * Hosts a GeoPhotoSketchView where a sketch or photo is annotated with notes, point details,
 * arrows, freehand strokes and camera photos, then returned as a geotagged JPEG. Toolbar clicks
 * arrive in onClick, which either sets the view's work mode directly or opens a dialog whose
 * listener object receives this activity. Pen colour, font size, arrow side, stroke width and
 * point-info flags are kept in the ps_params preferences, loaded at the end of onCreate and saved
 * in onDestroy. The static sketchBytes carries image bytes both ways: on entry it is decoded as
 * the background, and on OK finishWithResult renders the view, writes it to a temporary file, tags
 * it through ExifGeoWriter with the PointRecord from the PointNode extra, and reads the bytes back
 * before finish deletes the temporary files.
 */
package com.pellatec.cad.photoskectch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.ufopad.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoSketch2Activity extends GeoBaseActivity implements View.OnClickListener{
    /**
     * Shared across instances. If it is non-null when onCreate runs it becomes the view's
     * background, and after leaving through OK it holds the tagged JPEG bytes or null.
     */
    public static byte[] sketchBytes;
    /**
     * Reset to false in onCreate and set to true only when OK is pressed while the view has
     * content.
     */
    public static boolean sketchSaved;

    /**
     * Read from the PointNode intent extra; when it is null, writeGeoTags saves the JPEG without
     * adding position tags.
     */
    PointRecord pointNode=null;
    GeoPhotoSketchView sketchView=null;


    /**
     * Holds the rendered sketch between saveBitmapToTemp, the EXIF update and readFileBytes. It is
     * separate from the camera's geo_photo_temp.jpg, and finish deletes both.
     */
    private String tempPhotoPath=ProjectManager.getInstance().getDebugDir()+"/ps_temp.jpg" ;

    //程序参数
    int penColor=Color.BLUE,fontSize=18;
    boolean arrowLeft=false;
    /**
     * Only the values 1, 2, 4 and 8 match a radio button in the draw dialog; any other value
     * leaves none checked.
     */
    int strokeWidth=2;
    /**
     * Bit set read by showInfoDialog with one bit per checkbox: 0x01 name, 0x10 code, 0x100 north,
     * 0x1000 east, 0x10000 height. For example, 0x101 checks name and north only.
     */
    int pointInfoFlags=0;

    /**
     * Overrides the field initialisers, so after onCreate the pen colour is the stored value or
     * the default parsed here, not the initial field value. The keys must match those in
     * savePreferences.
     */
    private void loadPreferences(){
        SharedPreferences preferences=getSharedPreferences("ps_params", Context.MODE_PRIVATE);
        penColor=preferences.getInt("color_last",Color.parseColor("#ff0000"));
        fontSize=preferences.getInt("font_size_last", 18);
        arrowLeft=preferences.getBoolean("arrow_left",false);
        strokeWidth=preferences.getInt("draw_stroke_width",2);
        pointInfoFlags=preferences.getInt("point_info",0);
    }

    /**
     * 划箭头对话框
     */
    private void showArrowDialog() {

        // Builds the arrow dialog with the current pen colour ticked and the two arrow-side radios
        // set from arrowLeft, so exactly one side starts checked.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_ps_add_arrow, null, false);
        markColorSelection(layout, penColor);

        // One listener instance serves all six colour buttons and is given the layout along with
        // the activity.
        FontColorClickListener fontColorClickListener = new FontColorClickListener(this, layout);
        layout.findViewById(R.id.button_font_color_0).setOnClickListener(fontColorClickListener);
        layout.findViewById(R.id.button_font_color_1).setOnClickListener(fontColorClickListener);
        layout.findViewById(R.id.button_font_color_2).setOnClickListener(fontColorClickListener);
        layout.findViewById(R.id.button_font_color_3).setOnClickListener(fontColorClickListener);
        layout.findViewById(R.id.button_font_color_4).setOnClickListener(fontColorClickListener);
        layout.findViewById(R.id.button_font_color_5).setOnClickListener(fontColorClickListener);

        RadioButton radioButton_arrow_left = (RadioButton) layout.findViewById(R.id.radioButton_arrow_left);
        RadioButton radioButton_arrow_right = (RadioButton) layout.findViewById(R.id.radioButton_arrow_right);
        radioButton_arrow_left.setChecked(arrowLeft);
        radioButton_arrow_right.setChecked(!arrowLeft);

        GeoDialogHelper dialog = new GeoDialogHelper(this, layout, null, getString(R.string.button_ok), getString(R.string.button_cancel));
        // Only the left radio button is handed to the listener.
        dialog.setCallback(new ArrowDialogListener(this,radioButton_arrow_left));
        dialog.show2();
    }

    /**
     * 自由绘制对话框
     */
    private void showDrawDialog() {

        // Uses the same colour palette as the arrow dialog, plus stroke-width radios that reflect
        // strokeWidth.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_ps_add_draw, null, false);
        markColorSelection(layout, penColor);

        ColorPickClickListener fontClickListener = new ColorPickClickListener(this, layout);
        layout.findViewById(R.id.button_font_color_0).setOnClickListener(fontClickListener);
        layout.findViewById(R.id.button_font_color_1).setOnClickListener(fontClickListener);
        layout.findViewById(R.id.button_font_color_2).setOnClickListener(fontClickListener);
        layout.findViewById(R.id.button_font_color_3).setOnClickListener(fontClickListener);
        layout.findViewById(R.id.button_font_color_4).setOnClickListener(fontClickListener);
        layout.findViewById(R.id.button_font_color_5).setOnClickListener(fontClickListener);

        RadioButton radio_width_1 = (RadioButton) layout.findViewById(R.id.radioButton_stroke_width_1);
        RadioButton radio_width_2 = (RadioButton) layout.findViewById(R.id.radioButton_stroke_width_2);
        RadioButton radio_width_4 = (RadioButton) layout.findViewById(R.id.radioButton_stroke_width_4);
        RadioButton radio_width_8 = (RadioButton) layout.findViewById(R.id.radioButton_stroke_width_8);
        radio_width_1.setChecked(strokeWidth == 1);
        radio_width_2.setChecked(strokeWidth == 2);
        radio_width_4.setChecked(strokeWidth == 4);
        radio_width_8.setChecked(strokeWidth == 8);

        GeoDialogHelper dialogHelper = new GeoDialogHelper(this, layout, null, getString(R.string.button_ok), getString(R.string.button_cancel));
        // This is the only dialog in this class that is made non-cancelable.
        dialogHelper.setCancelable(false);
        dialogHelper.setCallback(new DrawModeDialogListener(this, radio_width_1, radio_width_2, radio_width_4, radio_width_8));
        dialogHelper.show2();
    }

    /**
    * 显示测点信息勾选框
    */
    private void showInfoDialog() {
        // Calls highlightSizeButtons so both the current font size and the pen colour are marked;
        // one listener handles the three size buttons and the six colour buttons.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_ps_add_info, null, false);
        highlightSizeButtons(layout, penColor, fontSize);

        FontStyleClickListener fontStyleClickListener = new FontStyleClickListener(this, layout);
        layout.findViewById(R.id.button_font_size_0).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_size_1).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_size_2).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_0).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_1).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_2).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_3).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_4).setOnClickListener(fontStyleClickListener);
        layout.findViewById(R.id.button_font_color_5).setOnClickListener(fontStyleClickListener);

        CheckBox check_name = (CheckBox) layout.findViewById(R.id.check_name);
        CheckBox check_code = (CheckBox) layout.findViewById(R.id.check_code);
        CheckBox check_north = (CheckBox) layout.findViewById(R.id.check_north);
        CheckBox check_east = (CheckBox) layout.findViewById(R.id.check_east);
        CheckBox check_height = (CheckBox) layout.findViewById(R.id.check_height);

        // Each checkbox reflects one bit of pointInfoFlags.
        check_name.setChecked((pointInfoFlags & 0x01) != 0);
        check_code.setChecked((pointInfoFlags & 0x10) != 0);
        check_north.setChecked((pointInfoFlags & 0x100) != 0);
        check_east.setChecked((pointInfoFlags & 0x1000) != 0);
        check_height.setChecked((pointInfoFlags & 0x10000) != 0);

        GeoDialogHelper dialog = new GeoDialogHelper(this, layout, null, getString(R.string.button_ok), getString(R.string.button_cancel));
        dialog.setCallback(new PointDetailsDialogListener(this, check_name, check_code, check_north, check_east, check_height));
        dialog.show2();
    }
    /**
     * 显示添加备注对话框
     */
    private void showNoteDialog() {

        // Has the same size and colour controls as the point-info dialog, plus an EditText that is
        // handed to NoteDialogListener.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.layout_ps_input_note, null, false);

        highlightSizeButtons(layout, penColor, fontSize);
        FontColorSizeListener clickListener = new FontColorSizeListener(this, layout);
        layout.findViewById(R.id.button_font_size_0).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_size_1).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_size_2).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_0).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_1).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_2).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_3).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_4).setOnClickListener(clickListener);
        layout.findViewById(R.id.button_font_color_5).setOnClickListener(clickListener);

        EditText edit_note = (EditText) layout.findViewById(R.id.edit_note);

        GeoDialogHelper dialogHelper = new GeoDialogHelper(this, layout, null, getString(R.string.button_ok), getString(R.string.button_cancel));
        dialogHelper.setCallback(new NoteDialogListener(this, edit_note));
        dialogHelper.show2();
    }

    /**
     * 清除全部元素对话框
     */
    private void showClearDialog() {
        // Confirmation dialog built from string resources; ClearDialogListener handles the answer.
        GeoDialogHelper dialog=new GeoDialogHelper(this,
                R.string.button_clear,R.string.toast_clear_all_elements,
                R.string.button_ok,R.string.button_cancel);
        dialog.setCallback(new ClearDialogListener(this));
        dialog.show2();
    }

    /**
     * Result code 998 is set on every path, but only the path with a rendered bitmap attaches an
     * Intent. On that path the bytes are read from the temp file after writeGeoTags, so if saving
     * failed, sketchBytes can be null while sketchSaved is true.
     */
    private void finishWithResult(){
        if(sketchView.hasContent()){
            sketchSaved=true;
            Bitmap bitmap=sketchView.getBitmapContent();
            if(bitmap != null){
                writeGeoTags(bitmap);
                // Must run before finish(), which deletes tempPhotoPath.
                sketchBytes=readFileBytes(tempPhotoPath);
                setResult(998, new Intent());
            }else{
                sketchBytes=null;
                setResult(998);
            }
        }else{
            sketchSaved=false;
            sketchBytes=null;
            setResult(998);
        }
        finish();
    }

    /**
     * commit() writes synchronously, so the values are stored before onDestroy goes on.
     */
    private void savePreferences(){
        SharedPreferences sp=getSharedPreferences("ps_params", Context.MODE_PRIVATE);
        SharedPreferences.Editor e=sp.edit();
        e.putInt("color_last",penColor);
        e.putInt("font_size_last",fontSize);
        e.putBoolean("arrow_left",arrowLeft);
        e.putInt("draw_stroke_width",strokeWidth);
        e.putInt("point_info",pointInfoFlags);
        e.commit();
    }

    /**
     * Starts from an empty file each time so the camera app writes into a fresh target. An
     * IOException here is only printed, and the camera is launched anyway.
     */
    private void launchCamera(){
        File photo=new File(ProjectManager.getInstance().getDebugDir(),"geo_photo_temp.jpg");
        try{
            if(photo.exists())  photo.delete();
            photo.createNewFile();
        }catch (IOException e){
            e.printStackTrace();
        }
        //API 24 及以上通过 FileProvider 共享照片文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match the FileProvider declared in the manifest, otherwise
            // getUriForFile throws.
            photoUri = FileProvider.getUriForFile(this,
                    "com.pellatec.cad.photoskectch.PhotoSketch2Activity", photo);
        } else {
            photoUri = Uri.fromFile(photo);
        }
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // photoUri is kept in the field because onActivityResult reopens the photo from it rather
        // than reading the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 113 is the one onActivityResult checks.
        startActivityForResult(intent, 113);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_sketch);

        sketchView=(GeoPhotoSketchView)findViewById(R.id.geo_photo_sketch_view);
        // Bytes left from an earlier pass become the background before any new items are added.
        if(sketchBytes!=null)   sketchView.setBitmapBackground(BitmapFactory.decodeByteArray(sketchBytes,0,sketchBytes.length));
        pointNode=(PointRecord)getIntent().getSerializableExtra("PointNode");
        sketchSaved=false;

        setClickListener(R.id.button_clear_all,this);
        setClickListener(R.id.button_add_note,this);
        setClickListener(R.id.button_add_pt_info,this);
        setClickListener(R.id.button_add_arrow,this);
        setClickListener(R.id.button_draw,this);
        setClickListener(R.id.button_undo_last,this);
        setClickListener(R.id.button_move,this);
        setClickListener(R.id.button_rotate,this);
        setClickListener(R.id.button_scale,this);
        setClickListener(R.id.button_photo,this);
        setClickListener(R.id.button_ufo_back,this);
        setClickListener(R.id.button_OK,this);
        setClickListener(R.id.button_finish_drawing,this);

        // Runs after the view and click listeners are set up; nothing above reads the preference
        // fields.
        loadPreferences();

    }

    @Override
    protected void onDestroy(){
        // Saving here keeps the values chosen in dialogs even when the activity is left through
        // back.
        savePreferences();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //相机权限回调
        if(requestCode==114 && permissions.length>0){
            if(permissions[0].equals(Manifest.permission.CAMERA)){
                if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // On grant the camera opens directly, completing the takePhoto call that
                    // stopped to ask for permission.
                    launchCamera();
                }else{
                    GeoDialogHelper dialog=new GeoDialogHelper(this,
                            R.string.activity_splash_permission_dialog_title,
                            R.string.toast_permission_request_camera,
                            R.string.activity_splash_permission_dialog_pos,
                            R.string.button_cancel);
                    // On denial the dialog offers AppSettingsClickListener, which opens this app's
                    // system settings page.
                    dialog.setCallback(new AppSettingsClickListener(this));
                    dialog.show2();
                }
            }
        }
    }

    /**
     * 读取照片内容
     * @param path 照片路径
     */
    private byte[] readFileBytes(String path){
        // Copies the file into memory through a 1 KB buffer; returns null when the file is not
        // found or reading fails.
        try {
            File file = new File(path);
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte bufe[] = new byte[1024];
            int size = 0;
            while ((size = inputStream.read(bufe)) != -1) {
                outputStream.write(bufe, 0, size);
            }
            inputStream.close();
            outputStream.close();
            return outputStream.toByteArray();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When permission is not yet held, this returns without opening the camera; launchCamera then
     * runs from onRequestPermissionsResult once the user grants it.
     */
    public void takePhoto(){
        //使用相机前需要检查权限
        if(checkCameraPermission()) launchCamera();
    }

    private boolean checkCameraPermission(){
        // With no camera hardware it shows a message and returns false without asking for
        // permission.
        if(Camera.getNumberOfCameras()==0){
            showMessage(getString(R.string.toast_error_no_camera));
            return false;
        }
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!=
                PackageManager.PERMISSION_GRANTED){
            // The request is asynchronous: this returns false now, and the outcome arrives in
            // onRequestPermissionsResult with code 114.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    114);
            return false;
        }
        return true;
    }

    /**
     * 向照片中写入位置信息
     * @param bitmap 照片内容
     */
    private void writeGeoTags(Bitmap bitmap){
        // Saves the bitmap as a JPEG, then adds position tags only if the file decodes and
        // pointNode exists. Each coordinate is written as a magnitude with a reference; for
        // example, height -5.2 becomes altitude 5.2 with ref "1" (stored as "5200/1000"), and a
        // negative north gives "S".
        if(bitmap==null)    return;

        saveBitmapToTemp(bitmap);

        ExifGeoWriter exifWriter=new ExifGeoWriter();
        if(exifWriter.setSourcePath(tempPhotoPath) && pointNode!=null){
            // The chained setters below then replace the three position pairs loaded here.
            exifWriter.readExif(); //先读取EXIF，再添加位置信息
            exifWriter.setAltitude(
                    Math.abs(pointNode.getHeight()), (pointNode.getHeight()>=0.0?"0":"1")
            ).setLatitude(
                    Math.abs(pointNode.getNorth()), (pointNode.getNorth()>=0.0?"N":"S")
            ).setLongitude(
                    Math.abs(pointNode.getEast()), (pointNode.getEast()>=0.0?"E":"W")
            );
            exifWriter.writeExif();
        }
    }

    //保存到文件
    public void saveBitmapToTemp(Bitmap bitmap) {
        // Deletes any earlier file, then writes the bitmap at JPEG quality 100. Errors are only
        // printed, so callers see a failure only when the file later cannot be decoded or read.
        File fileImage=new File(tempPhotoPath);
        if(fileImage.exists())  fileImage.delete();
        fileImage=new File(tempPhotoPath);
        try{
            BufferedOutputStream outputStream=new BufferedOutputStream(new FileOutputStream(fileImage));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            AppUtils.showToast(tempPhotoPath);

        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Set by launchCamera to the camera output file and read back in onActivityResult.
     */
    private Uri photoUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures are ignored.
        if(requestCode==113 && resultCode==RESULT_OK){
            try {
                InputStream photoStream=getContentResolver().openInputStream(photoUri);
                Bitmap bitmap;
                try{
                    bitmap=BitmapFactory.decodeStream(photoStream);
                }finally{
                    photoStream.close();
                }
                if(bitmap!=null){
                    // The photo becomes a stamp item sized by the view's bitmap item width and
                    // height.
                    ImageStampItem stampItem = new ImageStampItem("img", bitmap, sketchView.getBitmapItemWidth(), sketchView.getBitmapItemHeight());
                    sketchView.addItem(stampItem);
                    updateModeButtons();
                }else{
                    showToast(R.string.toast_error_ps_get_image_wrong);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e){
                showToast(R.string.toast_error_ps_much_photo);
            }
        }
    }

    /**
     * 刷新顶部几个按钮的亮暗
     */
    final void updateModeButtons(){
        // These are the work modes onClick uses: 0 move, 1 rotate, 2 scale, 3 draw. When the mode
        // is one of them, exactly one of the four buttons is highlighted.
        int mode=sketchView.getWorkMode();
        setModeButtonHighlight(R.id.button_move,mode==0);
        setModeButtonHighlight(R.id.button_rotate,mode==1);
        setModeButtonHighlight(R.id.button_scale,mode==2);
        setModeButtonHighlight(R.id.button_draw,mode==3);
    }

    /**
     * 删除临时照片文件
     */
    @Override
    public void finish(){
        // Every exit passes here, including finishWithResult and the back button, so both
        // temporary images (the camera file and the rendered sketch) are removed before the
        // activity closes.
        File tempPic=new File(ProjectManager.getInstance().getDebugDir(),"geo_photo_temp.jpg");
        if(tempPic.exists())    tempPic.delete();
        tempPic=new File(tempPhotoPath);
        if(tempPic.exists())    tempPic.delete();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Every branch except back during draw mode falls through to updateModeButtons at the end,
        // so the toolbar highlight follows any mode change.
        switch (v.getId()){
            //点号信息框
            case R.id.button_add_pt_info:
                showInfoDialog();
                break;
            //添加备注
            case R.id.button_add_note:
                showNoteDialog();
                break;
            case R.id.button_add_arrow:
                showArrowDialog();
                break;
            case R.id.button_draw:
                showDrawDialog();
                break;
            case R.id.button_undo_last:
                sketchView.removeLastItem();
                break;
            //位移旋转等切换
            case R.id.button_move:
                sketchView.setWorkMode(0);
                break;
            case R.id.button_rotate:
                sketchView.setWorkMode(1);
                break;
            case R.id.button_scale:
                sketchView.setWorkMode(2);
                break;
            case R.id.button_photo:
                takePhoto();
                break;

            case R.id.button_finish_drawing:
                // Closes the current freehand item, returns to move mode, and swaps the finish
                // button back for OK and the function bar.
                sketchView.finishFreehand();
                sketchView.setWorkMode(0);
                setViewVisibility(R.id.button_finish_drawing,View.GONE);
                setViewVisibility(R.id.button_OK,View.VISIBLE);
                setViewVisibility(R.id.layout_function,View.VISIBLE);
                break;
            case R.id.button_clear_all:
                showClearDialog();
                break;
            case R.id.button_OK:
                finishWithResult();
                break;
            case R.id.button_ufo_back:
                // Back while drawing does not leave the activity. It finishes the freehand item,
                // removes the last item, restores the toolbar, and returns early so the trailing
                // updateModeButtons is not run again.
                if (sketchView.getWorkMode() == 3) {
                    sketchView.finishFreehand();
                    sketchView.removeLastItem();
                    sketchView.setWorkMode(0);
                    setViewVisibility(R.id.button_finish_drawing, View.GONE);
                    setViewVisibility(R.id.button_OK, View.VISIBLE);
                    setViewVisibility(R.id.layout_function, View.VISIBLE);
                    updateModeButtons();
                    return;
                }
                // Outside draw mode, back closes the activity without setting a result or changing
                // sketchBytes.
                finish();
                break;
        }
        updateModeButtons();
    }


    /**
     * 在对话框中高亮显示选择的颜色和字体大小
     * @param layout 对话框布局
     * @param color 颜色
     * @param sizeSp 字号
     */
    void highlightSizeButtons(View layout, int color, int sizeSp){
        // The tint is the given colour at alpha 103 of 255. Only the size button matching sizeSp
        // (14, 18 or 24) gets it; for example, size 18 tints button_font_size_1 and clears the
        // other two.
        int alphaColor=Color.argb(103,Color.red(color),Color.green(color),Color.blue(color));
        //hightlight TextSize
        ((Button)layout.findViewById(R.id.button_font_size_0)).setBackgroundColor(
                sizeSp==14? alphaColor:0
        );
        ((Button)layout.findViewById(R.id.button_font_size_1)).setBackgroundColor(
                sizeSp==18? alphaColor:0
        );
        ((Button)layout.findViewById(R.id.button_font_size_2)).setBackgroundColor(
                sizeSp==24?alphaColor:0
        );
        // markColorSelection ticks only the palette button whose colour equals color exactly, so a
        // colour outside the six-colour palette leaves none ticked.
        markColorSelection(layout,color);
    }

    /**
     * 高亮显示顶部几个工具按钮
     * @param resId 按钮
     * @param isActive 是否当前模式
     */
    private void setModeButtonHighlight(int resId, boolean isActive){
        // Views not found in the current layout are skipped. Inactive buttons get their
        // click-selector drawable back instead of a flat colour.
        View view=findViewById(resId);
        if(view==null)  return;
        if(isActive) {
            view.setBackgroundColor(getResources().getColor(R.color.highlight));
        }else{
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_click_transparent_highlight));
        }
    }

    /**
     * 高亮显示颜色选择器
     * @param layout 对话框布局
     * @param color 当前颜色
     */
    void markColorSelection(View layout,int color){
        ((ImageButton)layout.findViewById(R.id.button_font_color_0)).setImageResource(
                color == Color.parseColor("#ff0000") ? R.drawable.image_ok_normal : -1);
        ((ImageButton)layout.findViewById(R.id.button_font_color_1)).setImageResource(
                color == Color.parseColor("#ff9c00") ? R.drawable.image_ok_normal : -1);
        ((ImageButton)layout.findViewById(R.id.button_font_color_2)).setImageResource(
                color == Color.parseColor("#00ff00") ? R.drawable.image_ok_normal : -1);
        ((ImageButton)layout.findViewById(R.id.button_font_color_3)).setImageResource(
                color == Color.parseColor("#0000ff") ? R.drawable.image_ok_normal : -1);
        ((ImageButton)layout.findViewById(R.id.button_font_color_4)).setImageResource(
                color == Color.parseColor("#ff00ff") ? R.drawable.image_ok_normal : -1);
        ((ImageButton)layout.findViewById(R.id.button_font_color_5)).setImageResource(
                color == Color.parseColor("#000000") ? R.drawable.image_ok_normal : -1);
    }
}
