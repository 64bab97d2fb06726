/*
 * Lists saved RTK work-mode configuration files (.set) together with built-in presets, filtered by
 * a Base/Rover/Static spinner, and lets the user apply, view, edit, delete or import them. Each
 * onResume rebuilds the list: loadConfigList reads every .set file in the project config
 * directory, sorts it by work mode and fills configFiles, the list shared with
 * WorkModeListAdapter, with the current mode's presets followed by its files. Applying a config
 * turns it into GNSS commands, gives them to CommandManager and opens CommandSendActivity. When
 * the activity is started with "SelectConfig" true, the use button instead copies the config into
 * GpsConfigStore and returns result 100. The code treats a non-negative adapter id as a preset,
 * which cannot be edited or deleted, and a negative id as a file.
 */
package com.pellatec.device.work_mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.cloud.net.ConnectionManager;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;
import app.gnss.sim.StateListener;
import app.model.LinkType;
import app.model.WorkMode;
import app.model.WorkModeConfig;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RtkWorkModeConfigApplyActivity extends GeoBaseActivity implements View.OnClickListener {
    WorkModeListAdapter adapter ;
    private boolean selectMode = false;
    private ListView listView;
    /**
     * Presets come first, then file names. Adapter indexes point into this list, so editConfig and
     * showDetail look up entries by the selected index.
     */
    ArrayList<String> configFiles = new ArrayList<>(); // 存放文件名
    /**
     * Kept in a field so loadConfigList can detach it while it sets the spinner itself, then
     * attach it again.
     */
    private GeoDropDownSpinner.OnDropDownItemSelectedListener spinnerListener=new WorkModeSpinnerListener(this);
    /**
     * INVISIBLE hides the panel but keeps its space in the layout.
     */
    void setFunctionLayoutVisible(boolean shouldSet) {
        View layoutFun = findViewById(R.id.layout_function);
        if(!shouldSet)
            layoutFun.setVisibility(View.INVISIBLE);
        else
            layoutFun.setVisibility(View.VISIBLE);
    }
    private void bindClickListeners() {
        setClickListener(R.id.btn_new, this);
        setClickListener(R.id.btn_use, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_detail, this);
        setClickListener(R.id.button_Edit, this);
        setClickListener(R.id.button_delete, this);
    }
    /**
     * Uses a new store, not the shared GpsConfigStore instance that selectConfigResult writes
     * into. A null result makes loadConfigList skip the file.
     */
    private WorkModeConfig readConfig(String _filePath) {
        GpsConfigStore mGpsConfig = new GpsConfigStore();
        mGpsConfig.load(_filePath);
        return mGpsConfig.getConfig();
    }

    private void applyConfig() {
        // A GNSS connection is checked first, so with no link the user gets that message even if
        // nothing is selected.
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            showToast(R.string.toast_communication_not_connected);
            return;
        }

        if (adapter.getSelectedIndex()<0) {
            showToast(R.string.toast_select_a_config_file);
            return;
        }
        WorkModeConfig config= adapter.getSelectedConfig();
        if(config==null )
        {
            showToast(R.string.toast_select_a_config_file);
            return;
        }

        // For a work mode other than the three below, cmds stays null. CommandManager then keeps
        // its earlier commands, but the send screen still opens.
        ArrayList<Command> cmds = null;
        WorkMode type = config.workMode;
        if (WorkMode.Static == type) { // 静态
            // Static sends record and filter settings. Base sends base, differential, data link
            // and filter settings. Rover sends differential, data link and filter settings.
            cmds = CommandHandler.getInstance().getByRecord(config.staticConfig, config.filterConfig);

        } else if (WorkMode.Base == type) { // 基准站
            cmds = CommandHandler.getInstance().getByFull(config.baseConfig, config.diffConfig, config.dataLinkConfig, config.filterConfig);

        } else if (WorkMode.Rover == type) { // 流动站
            cmds = CommandHandler.getInstance().getByParams(config.diffConfig, config.dataLinkConfig, config.filterConfig);

            // For a Rover using ExtendSource, the network settings are copied into the NtripConfig
            // singleton and saved, and ConnectionManager connects before the send screen opens.
            if(config.dataLinkConfig.linkType== LinkType.ExtendSource)
            {
                NtripConfig.getInstance().copyFrom(config.dataLinkConfig.network);
                NtripConfig.getInstance().saveConfig();
                ConnectionManager.getInstance().connect();
            }
        }

        if (cmds != null) {
            CommandManager.getInstance().setCommands(cmds);
        }

        Intent intent = new Intent();
        intent.setClass(RtkWorkModeConfigApplyActivity.this, CommandSendActivity.class);
        startActivity(intent);
        // This screen is closed, so going back from the send screen does not return here.
        finish();
    }

    final void refreshConfigList() {
        setFunctionLayoutVisible(false);
        String filePath = ProjectManager.getInstance().getStorageConfigDir();
        loadConfigList(filePath);
    }

    private void openCreate() {
        Intent intent = new Intent();
        intent.setClass(this, WorkModeCreateActivity.class);
        startActivity(intent);
    }

    /**
     * WorkMode value the list is filtered by. It starts as Base to match the spinner selection
     * made in onCreate, and loadConfigList changes it when a mode gains files.
     */
    int workModeType=WorkMode.Base.getValue();
    private void deleteConfig() {
        // With nothing selected this returns silently and leaves the action panel visible.
        if( adapter.getSelectedIndex()<0 ){
            return;
        }
        setFunctionLayoutVisible(false);
        // Deleting is refused for presets. The actual removal runs in WorkModeDeleteDialogListener
        // once the user confirms.
        if(adapter.getSelectedId()>=0){
            showToast(R.string.toast_canot_delete_config_file);
            return;
        }
        GeoDialogHelper gdh = new GeoDialogHelper(RtkWorkModeConfigApplyActivity.this, R.string.dialog_prompt,
                R.string.dialog_message_delete_select_items,
                R.string.button_ok,
                R.string.button_cancel);
        gdh.setCallback(new WorkModeDeleteDialogListener(this));
        gdh.show2();
    }


    private void editConfig() {
        setFunctionLayoutVisible(false);
        if(adapter.getSelectedId()>=0){
            showToast(R.string.toast_cannot_edit_default_work_mode);
            return;
        }
        Intent intent = new Intent();
        int index=adapter.getSelectedIndex();
        // Passes the bare file name, not a full path. openCreate starts the same activity without
        // "EditPath".
        intent.putExtra("EditPath", configFiles.get(index));
        intent.setClass(RtkWorkModeConfigApplyActivity.this, WorkModeCreateActivity.class);
        startActivity(intent);
    }

    private void importConfig() {
        setFunctionLayoutVisible(false);
        // Configure file selector dialog
        Intent intent = new Intent(RtkWorkModeConfigApplyActivity.this, FileSelectActivity.class);
        // The file selector lists only *.set files and starts in the project input directory. Its
        // answer comes back to onActivityResult under requestCode.
        ArrayList<String> fileTypes = new ArrayList<String>();
        fileTypes.add(StringFormatter.format("%s(*.set)", getString(R.string.label_format_name_config_set)));
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileTypes);
        startActivityForResult(intent, requestCode);
    }
    private void selectConfigResult() {
        if(adapter.getSelectedIndex()<0 ){
            showToast(R.string.toast_select_a_config_file);
            return;
        }
        WorkModeConfig config= adapter.getSelectedConfig();
        if(config==null ){
            showToast(R.string.toast_select_a_config_file);
            return;
        }
        // The config is copied by turning it into a config string and parsing that into the shared
        // GpsConfigStore config, so the caller reads the chosen values from that instance.
        GpsConfigStore.getInstance().getConfig().parseConfigString(config.toConfigString());
        setResult(100);
        finish();
    }
    /**
     * Named requestCode, so onActivityResult calls its parameter requestCodeLocal. The byte is
     * widened to int when compared.
     */
    private final byte requestCode=5;
    @Override
    protected void onActivityResult(int requestCodeLocal, int resultCode, Intent data) {
        super.onActivityResult(requestCodeLocal, resultCode, data);
        if(requestCode!=requestCodeLocal)
            return;
        if (data == null) {
            return;
        }
        // Copy the selected import files to specified folders
        if (resultCode == 998) {
            String sourcePath = data.getStringExtra("RootPath");
            // The test is a substring match. Example: "/in/site.set" is copied to the config
            // directory plus "/site.set". If the copy fails, the SYS_FS_EXIST message is shown. On
            // success the list is rebuilt, and the count check there moves the spinner to the
            // imported file's mode.
            if (sourcePath != null && sourcePath.contains(".set")) {
                File file = new File(sourcePath);
                String path = ProjectManager.getInstance().getStorageConfigDir();
                String targetPath = path + "/" + file.getName();
                boolean copyResult = PathUtils.copyFile(sourcePath, targetPath);
                if (!copyResult) {
                    showToast(R.string.SYS_FS_EXIST);
                } else {
                    refreshConfigList();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new:
                openCreate();
                break;
            case R.id.btn_use: {
                // In select mode the chosen config is returned to the caller instead of being sent
                // to the receiver.
                if(selectMode){
                    selectConfigResult();
                    return;
                }
                applyConfig();
                break;
            }
            case R.id.button_Edit:
                editConfig();
                break;
            case R.id.button_delete:
                deleteConfig();
                break;
            case R.id.button_detail:
                showDetail();
                break;
            case R.id.button_more:
                importConfig();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
        }
    }
    /**
     * Per-mode file counts from the previous loadConfigList, -1 before the first load. Comparing
     * against them lets the list jump to the mode that gained a file after a create or an import.
     */
    private int lastBaseCount=-1;
    private int lastRoverCount=-1;
    private int lastStaticCount=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmode_config);
        bindClickListeners();
        // Presets are loaded before the first list build in onResume needs them.
        WorkModePresets.getInstance().loadDefaults();
        Intent intent=getIntent();
        selectMode=intent.getBooleanExtra("SelectConfig",false);
        listView = (ListView) findViewById(R.id.listViewData);
        adapter=new WorkModeListAdapter(this, configFiles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WorkModeItemClickListener(this));
        listView.setOnItemLongClickListener(new WorkModeItemLongClickListener(this));
        listView.setOnScrollListener(new WorkModeScrollListener(this));
        GeoDropDownSpinner spWorkMode = (GeoDropDownSpinner) findViewById(R.id.spinner_work_mode);
        spWorkMode.addItem(WorkMode.Base.getLabel(), WorkMode.Base.getValue());
        spWorkMode.addItem(WorkMode.Rover.getLabel(), WorkMode.Rover.getValue());
        spWorkMode.addItem(WorkMode.Static.getLabel(), WorkMode.Static.getValue());
        // Base is selected before spinnerListener is attached, so this first selection is made
        // with no listener in place.
        spWorkMode.selectById(WorkMode.Base.getValue());
        spWorkMode.setOnItemChosenListener(spinnerListener);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the list reflects files created, edited, deleted
        // or imported elsewhere.
        refreshConfigList();
    }

    private void showDetail() {
        if(adapter.getSelectedIndex()<0 ){
            showToast(R.string.toast_select_a_config_file);
            return ;
        }
        setFunctionLayoutVisible(false);
        Intent intent = new Intent();
        int id=adapter.getSelectedId();
        // A preset is passed by its id under "WorkModeConfig". A file is passed as the config
        // directory plus "/" plus its name under "filepath"; the detail screen reads both extras.
        if(id>=0)
            intent.putExtra("WorkModeConfig", id);
        else
            intent.putExtra("filepath", ProjectManager.getInstance().getStorageConfigDir() + "/" + configFiles.get(adapter.getSelectedIndex()));

        intent.setClass(RtkWorkModeConfigApplyActivity.this, RtkWorkModeConfigDetailActivity.class);
        startActivity(intent);
    }

    private void loadConfigList(String filePath) {
        configFiles.clear();
        ArrayList<String> baseList = new ArrayList<String>();
        ArrayList<String> roverList = new ArrayList<String>();
        ArrayList<String> staticList = new ArrayList<String>();
        File file = new File(filePath);
        int baseCountHere=0;
        int roverCountHere=0;
        int staticCountHere=0;
        // If the directory is missing or is a plain file, all counts stay 0 and only presets are
        // listed.
        if (file.exists() && !file.isFile()) {
            String[] fns=file.list();
            for (int i = 0; i < fns.length; ++i) {
                Map<String, String> map = new HashMap<String, String>();
                String fn=fns[i];
                // Files whose config cannot be read are neither counted nor listed. Files of a
                // mode other than these three are also skipped.
                if (fn.contains(".set")) {
                    String filePathActually=filePath+ File.separator+fn;
                    WorkModeConfig config = readConfig(filePathActually);
                    if(config==null){
                        continue;
                    }
                    switch (config.workMode){
                        case Base:
                            baseCountHere++;
                            baseList.add(fn);
                            break;
                        case Static:
                            staticCountHere++;
                            staticList.add(fn);
                            break;
                        case Rover:
                            roverCountHere++;
                            roverList.add(fn);
                            break;
                        default:
                    }

                }
            }
        }
            // First load: the counts are only recorded, and the list shows the mode already in
            // workModeType without touching the spinner.
            if(lastBaseCount<0 || lastRoverCount<0||lastStaticCount <0){
            lastBaseCount=baseCountHere;
                lastRoverCount=roverCountHere;
                lastStaticCount=staticCountHere;
               ArrayList<String> defaults= WorkModePresets.getInstance().getNamesByType(WorkMode.fromValue(workModeType));
               configFiles.addAll(defaults);
                switch (WorkMode.fromValue(workModeType)){
                    case Base:
                        configFiles.addAll(baseList);
                        break;
                    case Static:
                        configFiles.addAll(staticList);
                        break;
                    case Rover:
                        configFiles.addAll(roverList);
                        break;
                    default:
                }
            }
        else  {
                GeoDropDownSpinner spWorkMode = (GeoDropDownSpinner) findViewById(R.id.spinner_work_mode);

                // switch the spinner to the mode whose file count grew
                if(baseCountHere>lastBaseCount){
                    workModeType=WorkMode.Base.getValue();
                }else if(roverCountHere>lastRoverCount){
                    workModeType=WorkMode.Rover.getValue();
                }else if(staticCountHere>lastStaticCount){
                    workModeType=WorkMode.Static.getValue();
                }
                // The listener is detached so that this selection made in code does not reach
                // spinnerListener.
                spWorkMode.setOnItemChosenListener(null);
                spWorkMode.selectById(workModeType);
                spWorkMode.setOnItemChosenListener(spinnerListener);
                lastBaseCount=baseCountHere;
                lastRoverCount=roverCountHere;
                lastStaticCount=staticCountHere;

                ArrayList<String> defaults= WorkModePresets.getInstance().getNamesByType(WorkMode.fromValue(workModeType));
                configFiles.addAll(defaults);
                switch (WorkMode.fromValue(workModeType)){
                    case Base:
                        configFiles.addAll(baseList);
                        break;
                    case Static:
                        configFiles.addAll(staticList);
                        break;
                    case Rover:
                        configFiles.addAll(roverList);
                        break;
                }
            }
        // The adapter gets the same list object it was built with, now refilled.
        adapter.setFileNames(configFiles);
    }
}
