/*
 * Runs a road-check screen on the shared RoadDesignManager returned by getInstance, which every
 * calculation here reads and which also takes the broken-chain and export settings. onCalculate
 * uses the method selector to pick one of four paths: mileage and offset to coordinates,
 * coordinates to mileage and offset, stake export through a file chooser whose reply comes back in
 * onActivityResult, and batch inverse calculation of a comma-separated file into a sibling result
 * file. Pickers are started with a control id as request code, and onActivityResult branches on
 * that id. loadDirectory keeps currentPath, the folder that batch inverse reads from.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.MileageType;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.FileListAdapter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoResultLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 正反算活动
 * 
 * 正算：根据线路的里程、偏距，计算坐标。
 * 反算：根据坐标，计算线路的里程、偏距。
 * 批量计算：导出加桩坐标文件，或读取坐标文件批量反算。
 * 
 */
public class RoadCheckCalculateActivity extends GeoBaseActivity 
                                        implements View.OnClickListener
{
    /** 道路设计管理器 */
    private RoadDesignManager roadCalculator = null;

    /**
     * Read once when the activity is built; every table value goes through its fromMeters, while
     * the batch result file is written without it.
     */
    UnitType unitConverter = SystemConfig.getInstance().getLengthUnit();
    
    /** 文件路径列表控件 */
    private ListView fileListView = null;
    /** 文件夹列表集合 */
    List<String> fileNames = null;
    /**
     * fileNames and filePaths are parallel lists rebuilt by loadDirectory; every add to one is
     * paired with an add to the other, so index i names and locates the same entry.
     */
    List<String> filePaths = null;
    /** 当前列表路径 */
    String currentPath = "";

    /** 文件夹根路径 */
    private String rootPath = "/";
    /** 工程路径 */
    private String projectPath = "";
    /** SD卡路径 */
    private String sdCardPath = "";
    /** USB路径 */
    private String usbPath = "";

    /** 文件过滤后缀名字符串集合 */
    private ArrayList<String> fileFilters;
    
    /** 路线文件夹-Item点击事件处理类 */
    AdapterView.OnItemClickListener itemClickListener = new RoadCheckFileItemClickListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_road_check_calculate);
        
        roadCalculator = RoadDesignManager.getInstance();
        // The offset is reset to 0 and the design recalculated before initRoadCheckViews, which reads the
        // start and end mileage from this same manager for the range prompt and the default input.
        roadCalculator.SetOffset(0);
        roadCalculator.recalculate();

        initRoadCheckViews();
        
        // The back button has its own listener; it does not go through onClick.
        setClickListener(R.id.button_ufo_back, new RoadCheckCloseListener(this));
    }
    
    /**
     * 按键142时，打开测量点界面获取坐标
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 142 opens the same point-survey screen as the GPS button, with the same request
        // code, so its result fills the coordinate inputs.
        if (keyCode == 142)
        {
            openGpsPoint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 窗体关闭之后返回坐标数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results without an intent are ignored whatever the request, so a picker closed without
        // data leaves the inputs unchanged.
        if (data == null)
        {
            return;
        }
        
        //选择界面确定关闭后返回
        if (resultCode == 998)
        {
            // The request code is the id of the control that started the child screen: only
            // chooseExportFile uses button_Calculate, and the library and GPS pickers fall to the
            // else branch.
            if (requestCode == R.id.button_Calculate) 
            {
                //获取传出的文件
                if (data == null)
                {
                    return;
                }
                // The file chooser hands back the chosen output file in the RootPath extra, the
                // same key that chooseExportFile used to pass the starting export folder.
                String path = data.getStringExtra("RootPath");
                if (path == null)
                {
                    return;
                }
                
                eRoadDesignType eDesignType = 
                        RoadDesignManager.getInstance().getDesignType();
                if (eDesignType == null)
                {
                    return;
                }
                
                // Selected ids are eMakeType swig values, as added in initRoadCheckViews, so swigToEnum
                // maps them back. Make type and interval must be set before DesignCalculate runs,
                // and nothing is saved if it fails.
                GeoTextViewLayoutSelect spinnerExportMode =
                        (GeoTextViewLayoutSelect)findViewById(R.id.Spinner_export_mode);
                
                //设置如何加桩
                RoadDesignManager.getInstance().SetMakeType(
                        eMakeType.swigToEnum(spinnerExportMode.getSelectedId())
                        );
                //设置加桩间隔
                RoadDesignManager.getInstance().SetMileageInterval(
                        getLengthInMeters(R.id.editText_Export_Interval)
                        );
                
                //进行加桩计算
                if (eStakeErrorType.SUCCEED != 
                        RoadDesignManager.getInstance().DesignCalculate(eDesignType)
                        )
                {
                    showToast(R.string.toast_line_calculate_error, 
                            Gravity.CENTER);
                    return;
                }
                
                //保存设计文件
                if (RoadDesignManager.getInstance().saveStakeFile(path, getLengthInMeters(R.id.editText_Export_Offset)))
                {
                    // saveStakeFile got the chosen path and the side offset from
                    // editText_Export_Offset, read with getLengthInMeters; its boolean alone picks
                    // this toast or the failure one.
                    showToast(R.string.toast_file_export_successed, 
                            Gravity.CENTER);
                }
                else
                {
                    showToast(R.string.toast_export_failed, 
                            Gravity.CENTER);
                }
            }
            else
            {
                //将返回的坐标赋给输入框
                setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0.0));
                // Both point pickers reply with point_N, point_E and point_Z, and a missing extra
                // becomes 0 in the input.
                setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0.0));
                setLengthText(R.id.editText_Height, data.getDoubleExtra("point_Z", 0));
            }
        }
    }

    /**
     * Each picker is started with the clicked view's id as request code, which onActivityResult
     * uses to tell the replies apart.
     */
    public void onClick(View view)
    {
        Intent intent;
        Bundle bundle;
        switch(view.getId())
        {
            // 计算
        case R.id.button_Calculate:
            onCalculate();
            break;
            
        // 从“坐标库”获得坐标数据
        case R.id.button_GetLocationByLibrary:
            intent = new Intent();
            bundle = new Bundle();
            // The library is opened in point-select mode so that it returns one point's
            // coordinates instead of being edited.
            bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
            intent.putExtras(bundle);
            intent.setClass(this, PointLibraryActivity.class);
            startActivityForResult(intent, view.getId());
            break;
            // 从“GPS”获得坐标数据
        case R.id.button_GetLocationByGPS:
            openGpsPoint();
            break;
        }
    }
    
    
    /**
     * Fills the result table for the mileage and offset inputs. With isBackCalculate false it also
     * writes the computed N, E and height into the coordinate inputs and clears the table first;
     * with true it only appends rows, so a second call lists a second set below the first.
     */
    private void fillDesignResults(boolean isBackCalculate)
    {
        double mileage = getLengthInMeters(R.id.editText_Mileage);
        double offset = getLengthInMeters(R.id.editText_Offset);

        tagStakeNode designNode = new tagStakeNode();
        // The node's height from this call is not used: the next step replaces it with the
        // cross-section design height at this offset, computed with measured height 0.0 and a
        // zeroed four-slot buffer.
        roadCalculator.GetNodeformMileage(mileage, offset, 90.0, designNode);
        double[] height = new double[4];
        height[0] = 0.0;
        height[1] = 0.0;
        height[2] = 0.0;
        height[3] = 0.0;

        designNode.setHeight(
                roadCalculator.computeSlopeHeight(mileage, 0.0, offset, height)
                );

        GeoResultLayout layoutResult = (GeoResultLayout) findViewById(R.id.textView_Result);
        
        // Only the first pass overwrites the coordinate inputs, so after a broken-chain mileage
        // they hold the point computed with the front-mileage setting.
        if (! isBackCalculate)
        {
            setLengthText(R.id.editText_North, designNode.getNorth());
            setLengthText(R.id.editText_East, designNode.getEast());
            setLengthText(R.id.editText_Height, designNode.getHeight());
            
            //清空表格
            layoutResult.clearValues();
        }
        
        //若处于断链区域，显示区域
        if (roadCalculator.isDoubleMileage(mileage))
        {
            // The front or back label follows the manager flag that calculateByMileage sets before
            // each pass, not a value carried in designNode.
            String subItemTitle = roadCalculator.isUseBrokenChainAfterMileage() ? getString(R.string.string_stake_mileage_back)
                    : getString(R.string.string_stake_mileage_front);
            String mileageLabel = StringFormatter.format("(%s)", subItemTitle);

            layoutResult.addValue(getString(R.string.string_display_bar_mileage),
                    StringFormatter.format("%s%.3f", mileageLabel, unitConverter.fromMeters(mileage)));
        }
        layoutResult.addValue(getString(R.string.project_file_export_define_north),
                StringFormatter.format("%.3f", unitConverter.fromMeters(designNode.getNorth())));
        layoutResult.addValue(getString(R.string.project_file_export_define_east),
                StringFormatter.format("%.3f", unitConverter.fromMeters(designNode.getEast())));

        layoutResult.addValue(getString(R.string.string_display_bar_design_height),
                StringFormatter.format("%.3f", unitConverter.fromMeters(designNode.getHeight())));

        // The line design height from getVtcSectionDesignHeight depends on mileage only and is
        // shown next to the cross-section design height, which also depends on offset.
        double vtcHeight = roadCalculator.getVtcSectionDesignHeight(mileage);
         
        layoutResult.addValue(
                getString(R.string.string_display_bar_road_design_height),
                StringFormatter.format("%.3f", unitConverter.fromMeters(vtcHeight))
        );

        // A side's summed width row appears only when that side has at least one section, so a
        // one-sided design shows a single width.
        if (roadCalculator.getLeftSectionCount() > 0)
        {
            layoutResult.addValue(
                    StringFormatter.format("%s(%s)",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_left)),
                    StringFormatter.format("%.3f",
                            unitConverter.fromMeters(roadCalculator.sumLeftWidth(mileage)))
                    );
        }
        if (roadCalculator.getRightSectionCount() > 0)
        {
            layoutResult.addValue(
                    StringFormatter.format("%s(%s)",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_right)),
                    StringFormatter.format("%.3f",
                            unitConverter.fromMeters(roadCalculator.sumRightWidth(mileage)))
                    );
        }
    }

    /**
     * Starts the stake-coordinate export. The actual computation and saving happen in
     * onActivityResult once the chooser returns a file.
     */
    private void chooseExportFile()
    {
        // 没有输入加桩间隔或边桩，就认为无效
        if (getTextValue(R.id.editText_Export_Interval).isEmpty() ||
                getTextValue(R.id.editText_Export_Offset).isEmpty()
                )
        {
            showToast(R.string.toast_input_can_not_none);
            return;
        }

        // The chooser opens in the project export folder, lets the user type a file name and
        // offers only the coordinate .dat format.
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> listFormatName = new ArrayList<String>();
        listFormatName.add(StringFormatter.format("%s(*.dat)", getString(R.string.label_format_name_coord)));
        intent.putExtra("InputNameEnable", true);
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
        intent.putStringArrayListExtra("FileFormatList", listFormatName);
        // button_Calculate as request code is what routes the chooser's reply to the export branch
        // of onActivityResult.
        startActivityForResult(intent, R.id.button_Calculate);
    }

    /**
     * 读取数据文件，批量反算
     */
    private void exportResultFile()
    {
        // Batch inverse: reads the named file from currentPath, calculates each coordinate row and
        // writes one result row per calculated point to a sibling file.
        String inputFileName = getTextValue(R.id.editText_Name);
        int channel = -1;

        if (inputFileName.isEmpty() == true)
        {
            showToast(R.string.toast_input_datafile_name);
            return;
        }
        // 得到路径
        String inputFilePath = currentPath + "/" + inputFileName;

        // trim only strips the ends of the joined path, so trailing spaces typed after the file
        // name are dropped.
        inputFilePath = inputFilePath.trim();

        // 采用文本流获取数据文件
        ByteLineReader readStream = new TextFileWriter(inputFilePath).openReader();
        if (readStream == null)
        {
            // 没有成功打开数据文件，给出错误提示
            showToast(R.string.toast_input_file_failed);
            return;
        }
        
        //增加(Result)，确定输出名称
        String outputFilePath;
        // Output name: "/x/pts.dat" gives "/x/pts(Result).dat", and a path with no dot gets
        // "(Result)" appended at its end.
        int strLength = inputFilePath.lastIndexOf(".");
        if (strLength < 0)
        {
            strLength = inputFilePath.length();
        }
        outputFilePath = inputFilePath.substring(0, strLength)
                + "(Result)"
                + inputFilePath.substring(strLength);
        // 判断数据文件是否存在, result文件存在不执行
        File outPut = new File(outputFilePath);
        // An existing result file stops the run without a message, so a second run on the same
        // input writes nothing until the old result is removed.
        if (outPut.exists())
        {
            return;
        }

        FileOutputStream outPutStream = null;
        try
        {
            outPutStream = new FileOutputStream(outputFilePath);

            String strLine;
            String resultStr = "";
            String[] strValues;
            tagStakeResult result;
            double heightDiff, slopHeight, lineHeight;
            double height[] = new double[4];

            while ((strLine = readStream.readLineString()) != null)
            {
                strValues = strLine.split(",");

                // A row needs at least four comma-separated fields; field 0 is skipped and fields
                // 1 to 3 are read as north, east and height.
                if (strValues == null || strValues.length < 1 + 3)
                    continue;

                result = new tagStakeResult();

                // 获取坐标
                channel = 1;
                // The three values are parsed as written, with no unit conversion, and go straight
                // into StakeCalculate.
                double n = GeoUtils.parseDoubleSafe(strValues[channel++]);
                double e = GeoUtils.parseDoubleSafe(strValues[channel++]);
                double h = GeoUtils.parseDoubleSafe(strValues[channel++]);
                
                //坐标为0，不处理
                if ((((Math.abs(n) + Math.abs(e)) + Math.abs(h)) < 0.0001))
                {
                    continue;
                }
                
                // 进行放样计算
                if (eStakeErrorType.SUCCEED != 
                        roadCalculator.StakeCalculate(n, e, h, result)
                        )
                {
                    // A row that the manager cannot place on the line is dropped silently and
                    // produces no output row.
                    continue;
                }
                
                // 计算设计高程、线路设计高程及高度差
                height[0] = 0.0;
                height[1] = 0.0;
                height[2] = 0.0;
                height[3] = 0.0;
                // Unlike the forward calculation, the measured height h is passed here, and the
                // cross-section design height comes back as slopHeight.
                slopHeight = roadCalculator.computeSlopeHeight(result.getMileage(), h, result.getOffset(), height);
                lineHeight = roadCalculator.getVtcSectionDesignHeight(result.getMileage());
                // Positive means the measured point lies below the design surface: design 12.350
                // and measured 12.300 give 0.0500.
                heightDiff = slopHeight - h;
                
                // A side with no sections is written as width 0.0000, so every row keeps the same
                // column count.
                double leftOffset = 0;
                if (roadCalculator.getLeftSectionCount() > 0)
                {
                    leftOffset = roadCalculator.sumLeftWidth(result.getMileage());
                }
                
                double rightOffset = 0;
                if (roadCalculator.getRightSectionCount() > 0)
                {
                    rightOffset = roadCalculator.sumRightWidth(result.getMileage());
                }

                // 导出(里程、偏距、设计高程、线路设计高程、高度差、左宽、右宽、边坡距离)
                resultStr = StringFormatter.format("%.4f,", result.getMileage());
                // Row layout: mileage, offset, design height, line design height, height
                // difference, left width, right width, height[0], height[1], each with four
                // decimals, comma separated, ending in CRLF.
                resultStr += StringFormatter.format("%.4f,", result.getOffset());
                resultStr += (StringFormatter.format("%.4f,", slopHeight) + StringFormatter.format("%.4f,", lineHeight) + StringFormatter.format("%.4f,",
                        heightDiff));

                resultStr += StringFormatter.format("%.4f,", leftOffset);
                resultStr += StringFormatter.format("%.4f,", rightOffset);

                resultStr += (StringFormatter.format("%.4f,", height[0]) + StringFormatter.format("%.4f\r\n", height[1]));

                // 返回结果写入文件
                outPutStream.write(resultStr.getBytes());
                // Flushed per row.
                outPutStream.flush();

            }
            outPutStream.close();
            // The output path is shown first, followed by the success or failure toast.
            AppUtils.showToast(outputFilePath);
            // resultStr holds only the last written row, so it is empty only when no input row
            // produced a result, in which case the empty result file is kept and the failure toast
            // is shown.
            if (resultStr.isEmpty())
            {
                showToast(R.string.toast_export_failed, Gravity.CENTER);
            }
            else
            {
                showToast(R.string.toast_file_export_successed, Gravity.CENTER);
            }
        }
        catch (IOException e1)
        {
            // IO errors are printed, the partial result file is removed and a message is shown.
            e1.printStackTrace();
            if (outPutStream != null)
            {
                try
                {
                    outPutStream.close();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
            outPut.delete();
            showToast(R.string.toast_export_failed, Gravity.CENTER);
        }
    }

    /**
     * 显示坐标反算的结果
     */
    private void showCoordinateResult()
    {
        // Inverse calculation from the N, E and height inputs. It shows mileage, offset, the two
        // design heights, their difference, the side widths and, when available, the slope
        // distances.
        GeoResultLayout layoutResult = (GeoResultLayout) findViewById(R.id.textView_Result);
        
        //清空表格值
        layoutResult.clearValues();
        
        // 取得输入的值
        double n = getLengthInMeters(R.id.editText_North);
        double e = getLengthInMeters(R.id.editText_East);
        double h = getLengthInMeters(R.id.editText_Height);
        
        // 进行坐标反算
        tagStakeResult result = new tagStakeResult();
        // A failed calculation leaves the table empty with no toast.
        if (eStakeErrorType.SUCCEED != roadCalculator.StakeCalculate(n, e, h, result))
        {
            layoutResult.clearValues();
            return;
        }
        
        //若处于断链区域，显示区域
        String sideLabel = "";
        // Here the front or back label comes from the result's own after-mileage flag; the manager
        // flag that the forward path uses is not read.
        if (roadCalculator.isDoubleMileage(result.getMileage()))
        {
            sideLabel = StringFormatter.format("(%s)",
                    result.getAfterMileage() ? 
                            getString(R.string.string_stake_mileage_back) : 
                            getString(R.string.string_stake_mileage_front)
                            );
        }
        
        //输出结果
        layoutResult.addValue(getString(R.string.string_display_bar_mileage),
                StringFormatter.format("%s%.3f",
                        sideLabel, unitConverter.fromMeters(result.getMileage())));
        layoutResult.addValue(getString(R.string.string_display_bar_offset),
                StringFormatter.format("%.3f", unitConverter.fromMeters(result.getOffset())));
        
        // computeSlopeHeight fills this buffer; the slope rows below read slots 0 and 1 of it.
        double height[] = new double[4];
        height[0] = 0.0;
        height[1] = 0.0;
        height[2] = 0.0;
        height[3] = 0.0;
        
        double heightDiff;
        
        // 横断面设计高度
        double designHeight = roadCalculator.computeSlopeHeight(result.getMileage(),
                h, result.getOffset(), height);
        
        layoutResult.addValue(getString(R.string.string_display_bar_design_height),
                StringFormatter.format("%.3f", unitConverter.fromMeters(designHeight)));

        //线路设计高度
        double vtcHeight = roadCalculator.getVtcSectionDesignHeight(result.getMileage());
        layoutResult.addValue(
                getString(R.string.string_display_bar_road_design_height),
                StringFormatter.format("%.3f", unitConverter.fromMeters(vtcHeight))
                );
        
        //计算高度差
        heightDiff = designHeight - h;
        // designHeight − h: a positive value means the point lies below design by that amount,
        // shown in display units.
        layoutResult.addValue(getString(R.string.string_display_bar_height_diff),
                StringFormatter.format("%.3f", unitConverter.fromMeters(heightDiff)));

        if (roadCalculator.getLeftSectionCount() > 0)
        {
            layoutResult.addValue(
                    StringFormatter.format("%s(%s)",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_left)),
                    StringFormatter.format("%.3f",
                            unitConverter.fromMeters(roadCalculator.sumLeftWidth(result.getMileage())))
                    );
        }
        if (roadCalculator.getRightSectionCount() > 0)
        {
            layoutResult.addValue(
                    StringFormatter.format("%s(%s)",
                            getString(R.string.title_road_cross_section_width),
                            getString(R.string.title_road_cross_section_right)),
                    StringFormatter.format("%.3f",
                            unitConverter.fromMeters(roadCalculator.sumRightWidth(result.getMileage())))
                    );
        }
        
        //显示边坡距离
        if (height[0] < 1000000000.0 && height[1] < 1000000000.0)
        {
            // Slope rows appear only when both height[0] and height[1] are below 1.0e9; a negative
            // height[0] picks the inward label, and its absolute value is shown.
            String slopeLabel = "";
            if (height[0] < 0)
            {
                slopeLabel = getString(R.string.string_display_bar_slope_in);
            }
            else
            {
                slopeLabel = getString(R.string.string_display_bar_slope_out);
            }
            
            layoutResult.addValue(getString(R.string.string_display_bar_to_slope_distance),
                    StringFormatter.format("(%s)%.3f",
                            slopeLabel, 
                            unitConverter.fromMeters(Math.abs(height[0]))));
            // A negative height[1] is labelled as slope top and any other value as bottom; the
            // absolute value is shown either way.
            if (height[1] < 0.0)
            {
                slopeLabel = getString(R.string.string_display_bar_slope_top);
            }
            else
            {
                slopeLabel = getString(R.string.string_display_bar_slope_bottom);
            }

            layoutResult.addValue(slopeLabel,
                    StringFormatter.format("%.3f",
                            unitConverter.fromMeters(Math.abs(height[1]))));
        }
    }

    /**
     * 根据里程计算
     */
    private void calculateByMileage()
    {
        //结果赋值
        GeoResultLayout layoutResult = (GeoResultLayout)findViewById(R.id.textView_Result);
        
        // 取得里程
        double mileage = getLengthInMeters(R.id.editText_Mileage);

        // 检验当前里程是否超出范围
        if ((roadCalculator.GetStartMileage() - mileage) > 0.001
                || (mileage - roadCalculator.getEndMileage()) > 0.001)
        {
            //清空放样结果
            layoutResult.clearValues();
            
            // The range test allows 0.001 past either end: with start 1000, an input of 999.9995
            // passes and 999.998 is rejected with this toast.
            showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
            return;
        }

        // The flag stays set on the shared manager after this method, so it is reset first so that
        // the first pass is labelled as front mileage.
        roadCalculator.setUseBrokenChainAfterMileage(false);
        // 里程桩信息
        showMileageDetail();

        //判断里程是否存在断链
        if (roadCalculator.isDoubleMileage(mileage))
        {
            // For a mileage that falls in a broken-chain zone, the design is calculated again with
            // the back setting and appended below the front rows, so both sets show at once.
            roadCalculator.setUseBrokenChainAfterMileage(true);
            // 填充设计结果
            fillDesignResults(true);
        }
        
    }
    
    /**
     *  显示里程桩号信息
     */
    private void showMileageDetail()
    {
        // Forward pass that rewrites the coordinate inputs and starts a fresh table.
        fillDesignResults(false);
    }
    /*
     * 初始化视图
     */
    private void initRoadCheckViews()
    {
        //计算按钮
        setClickListener(R.id.button_Calculate, this);

        // 从“坐标库”获得坐标数据
        setClickListener(R.id.button_GetLocationByLibrary, this);
        // 从“GPS”获得坐标数据
        setClickListener(R.id.button_GetLocationByGPS, this);

        // onCalculate switches on the selected id with cases 0 to 3 in the same order as these
        // four items are added.
        GeoTextViewLayoutSelect selectMethod =
                (GeoTextViewLayoutSelect) findViewById(R.id.radioGroup_Method);

        selectMethod.addItem(getString(R.string.radiobutton_mileage_offset));
        selectMethod.addItem(getString(R.string.radiobutton_coordinate));
        selectMethod.addItem(getString(R.string.string_batch_export));
        selectMethod.addItem(getString(R.string.string_batch_export_back_calculate));
        
        selectMethod.setOnItemSelectListener(new RoadCheckMethodSelectListener(this));
        selectMethod.selectById(0);

        // 显示线路的里程范围
        double mileageStart = roadCalculator.GetStartMileage();
        // The prompt shows the line's range in the configured mileage format, taken from the same
        // manager state that onCreate just recalculated.
        double mileageEnd = roadCalculator.getEndMileage();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        String rang =
                StringFormatter.format(
                        "%s ~ %s;",
                        mileageType.format(mileageStart),
                        mileageType.format(mileageEnd));
        setTextValue(R.id.textView_MileagePrompt, 
                getString(R.string.prompt_now_stakeout_peg_range) + rang
                );
        // 添加输入默认值
        setLengthText(R.id.editText_Mileage, roadCalculator.GetStartMileage());
        // The mileage input starts at the line's start mileage and the offset at 0, so a first
        // Calculate stays within range.
        setLengthText(R.id.editText_Offset, 0.0);

        //导出加桩方式
        GeoTextViewLayoutSelect spinnerExportMode = 
                (GeoTextViewLayoutSelect) findViewById(R.id.Spinner_export_mode);
        // Items are added with eMakeType swig values as ids, and onActivityResult turns the
        // selected id back into the enum.
        spinnerExportMode.clear();
        spinnerExportMode.addItemWithId(getString(R.string.make_type_integral_mark), 
                eMakeType.MAKE_TYPE_INTEGRAL_MARK.swigValue());
        spinnerExportMode.addItemWithId(getString(R.string.make_type_integral_space),
                eMakeType.MAKE_TYPE_INTEGRAL_SPACE.swigValue());
        spinnerExportMode.selectById(0);
        // Default export interval is 100.0 and default side offset 0.0, both written through
        // setLengthText like the other length inputs.
        setLengthText(R.id.editText_Export_Interval, 100.0);
        setLengthText(R.id.editText_Export_Offset, 0.0);
        

        // 显示文件路径列表
        fileListView = (ListView) 
                findViewById(R.id.listView_FilePath);

        // 文件过滤后缀名
        fileFilters = new ArrayList<String>();
        // Patterns are reduced to bare suffixes in loadDirectory, for example "*.dat" becomes
        // ".dat".
        fileFilters.add("*.dat");
        fileFilters.add("*.csv");
        fileFilters.add("*.txt");

        GeoTextViewLayoutSelect spinnerFileType = 
                (GeoTextViewLayoutSelect) findViewById(R.id.spinner_FileType);
        
        // There is one file-type entry; its listener gets the single id 0.
        spinnerFileType.addItemWithId("Files(*.dat,*.csv,*.txt)", 0);
        
        spinnerFileType.setOnItemSelectListener(new RoadCheckDirectoryListener(this));
        spinnerFileType.selectById(0);
        
        // 设置列表显示根目录
        rootPath = Environment.getExternalStorageDirectory().getPath();
        // The secondary-storage environment value is used only when its path is available and
        // differs from the primary storage root; otherwise it is set to "", which loadDirectory
        // reads as no SD entry.
        sdCardPath = System.getenv().get(
                "SECONDARY_STORAGE");
        if (!PathUtils.isPathAvailable(sdCardPath, false)
                || sdCardPath.contentEquals(rootPath))
        {
            sdCardPath = "";
        }

        // The USB mount is kept under the same rule as the SD path, so an unusable or duplicate
        // mount becomes "".
        usbPath = "/storage/usbotg";
        if (!PathUtils.isPathAvailable(usbPath, false)
                || usbPath.contentEquals(rootPath))
        {
            usbPath = "";
        }
        
        //工程目录
        projectPath = ProjectManager.getInstance().getExternalStorageRoot();
        // Listing starts in the project input folder and falls back to the storage root when that
        // folder is null or empty.
        String path = ProjectManager.getInstance().getInputDir();
        
        if(path == null || path.isEmpty())
        {
            path = ProjectManager.getInstance().getExternalStorageRoot();
        }

        loadDirectory(path);
    }

    
    

    
    /**
     * Entry point of the Calculate button; the selected method id decides which of the four
     * calculations runs.
     */
    private void onCalculate()
    {
        //判断计算方式
        GeoTextViewLayoutSelect selectMethod = (GeoTextViewLayoutSelect) findViewById(R.id.radioGroup_Method);
        
        switch (selectMethod.getSelectedId())
        {
          //根据里程计算
        case 0:
            calculateByMileage();
            break;
            //根据坐标反算
        case 1:
            showCoordinateResult();
            break;
            //导出计算
        case 2:
            chooseExportFile();
            break;
            //选择读取文件，批量反算
        case 3:
            exportResultFile();
            break;
        }
    }

    /**
     * Uses the GPS button id as request code, so the point that is returned fills the N, E and
     * height inputs.
     */
    private void openGpsPoint()
    {
        Intent intent = new Intent();
        intent.setClass(this, SurveyPointActivity.class);
        startActivityForResult(intent, R.id.button_GetLocationByGPS);
    }

    
    /**
     * 加载目录
     * 
     * @param path
     *            路径
     */
    void loadDirectory(String path)
    {
        // currentPath and the shown path are updated before the existence check, so they change
        // even when the listing below is kept unchanged.
        currentPath = path;
        
        String showPath = path;
        // The first matching prefix wins, in the order SD, USB, then root, and is replaced by its
        // label; for example "<root>/a/b" is shown with the root label in front of "/a/b".
        if (!sdCardPath.contentEquals("") 
                && path.indexOf(sdCardPath) == 0)
        {
            showPath = path.replaceFirst(sdCardPath, getString(R.string.string_root_sd_file));
        }
        else if (!usbPath.contentEquals("")
                && path.indexOf(usbPath) == 0)
        {
            showPath = path.replaceFirst(usbPath, getString(R.string.string_root_usb_file));
        }
        else if (path.indexOf(rootPath) == 0)
        {
            showPath = path.replaceFirst(rootPath, getString(R.string.string_root_File));
        }
        
        setTextValue(R.id.textView_FilePath, showPath);

        // 判断文件存在并且文件为文件夹的时候
        File fileDirectory = new File(path);
        // A missing path or a plain file returns here, leaving the previous lists and adapter in
        // place.
        if (!fileDirectory.exists() || fileDirectory.isFile())
            return;

        // Fresh lists on each load, so the adapter built at the end never holds entries from the
        // previous folder.
        fileNames = new ArrayList<String>();
        filePaths = new ArrayList<String>();

        File[] files = fileDirectory.listFiles();
        if (files != null)
        {
            // 若路径与根目录不相同
            if (!path.equals(rootPath))
            {
                // Navigation entries come first, as fixed marker names paired with their target
                // paths, each one left out when it points at the current folder or its mount is
                // "".
                fileNames.add("goroot");
                filePaths.add(rootPath);
            }
            //工程文件夹
            if (!projectPath.contentEquals("") && 
                    !path.equals(projectPath) )
            {
                fileNames.add("goSurpad");
                filePaths.add(projectPath);
            }
            //若路径与SD卡不相同
            if (!sdCardPath.contentEquals("") 
                    && !path.equals(sdCardPath))
            {
                fileNames.add("gorootSD");
                filePaths.add(sdCardPath);
            }

            //若路径与USB不相同
            if (!usbPath.contentEquals("")
                    && !path.equals(usbPath))
            {
                fileNames.add("gorootUSB");
                filePaths.add(usbPath);
            }

            // 若路径不相同
            if (!path.equals(rootPath)
                    && !path.equals(projectPath)
                    && !path.equals(sdCardPath)
                    && !path.equals(usbPath))
            {
                // The parent entry is added only when the current folder is none of the root,
                // project, SD or USB folders.
                fileNames.add("goparent");
                filePaths.add(fileDirectory.getParent());
            }
            
            // 将所有文件存入list中
            for (int i = 0; i < files.length; i++)
            {
                // Unreadable entries are skipped; readable folders are listed without filtering so
                // that the user can browse into them.
                File file = files[i];

                // 判断文件是否可读
                if (!file.canRead())
                    continue;

                // 添加文件夹
                if (file.isDirectory())
                {
                    // 若为文件夹，不过滤直接加入
                    fileNames.add(file.getName());
                    filePaths.add(file.getPath());

                    continue;
                }

                // 若为文件，根据过滤的后缀来添加
                for (int j = 0; j < fileFilters.size(); j++)
                {
                    // "*.csv" becomes ".csv" and is matched case-insensitively, so "DATA.CSV" is
                    // listed; a pattern that reduces to "." lets every file through.
                    String formatName = fileFilters.get(j);
                    formatName = formatName.replace('*', ' ');
                    formatName = formatName.trim();

                    // 如果过滤的后缀为 "." 则不进行过滤，添加文件；如果后缀相同添加文件
                    if (formatName.equals(".")
                            || file.getName().toUpperCase()
                                    .endsWith(formatName.toUpperCase()))
                    {
                        fileNames.add(file.getName());
                        filePaths.add(file.getPath());
                        // Stopping at the first matching filter adds each file only once.
                        break;
                    }
                }
            }
        }
        // The listener is attached again with each new adapter, so clicks always map to the
        // current parallel lists.
        fileListView.setAdapter(new FileListAdapter(this, fileNames, filePaths));
        fileListView.setOnItemClickListener(itemClickListener);
    }
}
