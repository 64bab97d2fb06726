/*
 * Lets the user record one electric-survey point of a chosen kind (J or Z stake, auxiliary point,
 * crossing, or a house or road measured from one, two or three points) on top of the shared
 * point-recording screen. On creation the point type, the multi-point index and three running
 * codes are read from ElectricSurveyConfig, the layout is adapted to the type, and the selection
 * lists are filled. Pressing OK builds an ElectricDataDH from the visible fields and hands it to
 * SurveyRecorder. It then writes the type, index and codes back to the config before closing. Two-
 * and three-point houses span several openings of this screen: each save except the last stores an
 * auxiliary point and advances the index kept in the config, and the last one attaches the
 * remembered before/after point names and the house attributes.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.ElectricSurveyConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电力勘测测量点记录界面（J桩、Z桩、辅助点、交跨物、房屋的单点及多点测量）。
 * 	<br>	电力勘测配置中和测量点名称相关的配置项参数：
 * 	<br>	ptJName		对应J桩名称					String
 * 	<br>	ptZName		对应Z桩名称					String	
 * 	<br>	ptFName		对应辅助名称				String
 * 	<br>	surveyPtIndex	多点测量时当前点的序号	int
 */
public class RecordPointDHActivity extends RecordPointActivity {
	/**
	 * 记录类型， 0:J桩 1:Z桩 2:辅助点 3:交跨类型 4:房屋(1点测有宽度参数) 5:房屋(2点测房屋) 6:房屋(3点测房屋)
	 * **/
	private int pointType = 0;

	/**
	 * Position within a two- or three-point house sequence: 0 for the first point or when no
	 * sequence is running, then 1 and 2. It is loaded from and saved back to the config, so it
	 * carries over between openings of the screen.
	 */
	private int pointIndex = 0;

	/**
	 * 多点测量编码管理，用于生成和保存各类型测量点的名称
	 * */
	private CoordFormatSettings params = new CoordFormatSettings();

	/**
	 * 判断当前是否在保存记录
	 */
	boolean saving = false;

	/**
	 * 提取字符串中的数字并转换为int，没有数字时返回0
	 */
	private int parseDigits(String integer) {
		// Every non-digit is removed and the remaining digits are joined, so "房屋(201)" gives 201.
		// A text with no digit yields 0. Digits from separate groups would be concatenated; the
		// list entries passed here each hold their number in one group.
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(integer);
		integer = m.replaceAll("").trim();
		if (integer.isEmpty() || integer == "")
			integer = "0";
		return Integer.parseInt(integer);
	}

	// 取跨距选项中"---"前的编号
	private int parseCodePrefix(String integer) {
		// Only the text before the first "---" is parsed, so "32---10kV" gives 32. An empty prefix
		// becomes 0, while a non-numeric prefix would make parseInt throw NumberFormatException.
		String[] ope = integer.split("---");
		if (ope[0].isEmpty() || ope[0] == null)
			ope[0] = "0";
		return Integer.parseInt(ope[0]);
	}

	/**
	 * 字符串处理，目前原样返回
	 */
	private String normalizeText(String code) {
		return code;
	}

	/**
	 * 根据测量点类型修改UI <br/>
	 * 类型 0：J桩点，1：Z桩点，2：辅助点，3：交跨，4：房屋(1点测量)，5：房屋(2点测量)， 6：房屋(3点测量)
	 * 
	 * @param type 测量点类型
	 */
	private void applyTypeLayout(int type) {
		// Fetched up front because cases 3 to 5 relabel it: crossings and one-point houses get the
		// span-angle label, and the two-point house gets a house-length label.
		GeoEditTextLayout angleLayout = (GeoEditTextLayout) findViewById(R.id.editText_Angle);
		// Each case hides the inputs the type does not use and shows the ones it needs. For the
		// multi-point house types, pointIndex also decides, so only the closing point shows the
		// attribute fields.
		switch (type) {
			case 0:
			case 1:
				setViewVisibility(R.id.textView_Tip, View.GONE);
				setViewVisibility(R.id.select_point_code, View.GONE);
				setViewVisibility(R.id.select_gutter_road, View.GONE);
				setViewVisibility(R.id.select_span, View.GONE);
				setViewVisibility(R.id.select_pole_type, View.GONE);
				setViewVisibility(R.id.edit_pole_height, View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, View.GONE);
				setViewVisibility(R.id.editText_Width, View.GONE);
				break;
			case 2:// 辅助点
				setViewVisibility(R.id.textView_Tip, View.GONE);
				setViewVisibility(R.id.select_point_code, View.VISIBLE);
				setViewVisibility(R.id.select_gutter_road, View.GONE);
				setViewVisibility(R.id.select_span, View.GONE);
				setViewVisibility(R.id.select_pole_type, View.GONE);
				setViewVisibility(R.id.edit_pole_height, View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, View.GONE);
				setViewVisibility(R.id.editText_Width, View.GONE);
				break;
			case 3:// 交跨物
				setViewVisibility(R.id.textView_Tip, View.GONE);
				setViewVisibility(R.id.select_point_code, View.GONE);
				setViewVisibility(R.id.select_gutter_road, View.GONE);
				setViewVisibility(R.id.select_span, View.VISIBLE);
				setViewVisibility(R.id.select_pole_type, View.VISIBLE);
				setViewVisibility(R.id.edit_pole_height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
				angleLayout.setLabel(getString(R.string.textview_span_angle));
				setViewVisibility(R.id.button_CalcAngle, View.VISIBLE);
				setViewVisibility(R.id.editText_Width, View.GONE);
				break;
			case 4:// 房屋--一点测量
				setViewVisibility(R.id.textView_Tip, View.GONE);
				setViewVisibility(R.id.select_point_code, View.GONE);
				setViewVisibility(R.id.select_gutter_road, View.VISIBLE);
				setViewVisibility(R.id.select_span, View.GONE);
				setViewVisibility(R.id.select_pole_type, View.GONE);
				setViewVisibility(R.id.edit_pole_height, View.VISIBLE);
				setViewVisibility(R.id.linearLayout_Angle, View.VISIBLE);
				angleLayout.setLabel(getString(R.string.textview_span_angle));
				setViewVisibility(R.id.button_CalcAngle, View.VISIBLE);
				setViewVisibility(R.id.editText_Width, View.VISIBLE);
				break;
			case 5:// 2点测量
				setViewVisibility(R.id.textView_Tip, View.VISIBLE);
				setViewVisibility(R.id.select_point_code, View.GONE);
				// 2点测量第2个点有路沟选择，第1个点没有
				setViewVisibility(R.id.select_gutter_road, (pointIndex == 1) ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.select_span, View.GONE);
				setViewVisibility(R.id.select_pole_type, View.GONE);
				setViewVisibility(R.id.edit_pole_height, (pointIndex == 1) ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, (pointIndex == 1) ? View.VISIBLE : View.GONE);
				// In the two-point house the angle field is reused for the house length, which
				// saveDHRecord formats with three decimals instead of parsing it as an angle.
				angleLayout.setLabel("房长:");
				setViewVisibility(R.id.button_CalcAngle, View.GONE);
				setViewVisibility(R.id.editText_Width, View.GONE);
				break;
			case 6:// 3点测量
				setViewVisibility(R.id.textView_Tip, View.VISIBLE);
				setViewVisibility(R.id.select_point_code, View.GONE);
				setViewVisibility(R.id.select_gutter_road, pointIndex == 2 ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.select_span, View.GONE);
				setViewVisibility(R.id.select_pole_type, View.GONE);
				setViewVisibility(R.id.edit_pole_height, (pointIndex == 2) ? View.VISIBLE : View.GONE);
				setViewVisibility(R.id.linearLayout_Angle, View.GONE);
				setViewVisibility(R.id.editText_Width, View.GONE);
				break;
		}

		// The tip counts from one, e.g. pointIndex 1 shows "第2个点"; it is set for every type but
		// made visible only for types 5 and 6. The name field is prefilled with the code kept for
		// the current type.
		setTextValue(R.id.textView_Tip, StringFormatter.format("第%d个点", pointIndex + 1));
		setTextValue(R.id.editText_Name, params.getCode(pointType));
	}

	/**
	 * 路沟类型选择项
	 */
	private ArrayList<String> getLineTypes() {
		// Item positions matter: initDHRecordViews selects position 14 (房屋(201)) for the third
		// house point, and saveDHRecord takes the number in parentheses as the code index.
		ArrayList<String> types = new ArrayList<String>();
		types.add("公路(184)");
		types.add("铁路(408)");
		types.add("乡道(186)");
		types.add("大坎路(183)");
		types.add("小坎路(185)");
		types.add("宁波路(710)");
		types.add("双线沟(191)");
		types.add("大坎沟(173)");
		types.add("小坎沟(175)");
		types.add("双线河(191)");
		types.add("小坎河(175)");
		types.add("单垄(906)");
		types.add("宽垄(905)");
		types.add("窄垄(904)");
		types.add("房屋(201)");
		types.add("棚房(203)");
		types.add("温室(211)");
		types.add("菜窖(212)");
		types.add("花房(213)");
		types.add("建筑中房屋(206)");
		types.add("散坟(317)");
		types.add("塘(1000)");
		types.add("右未加固坎(915)");
		types.add("右加固的坎(914)");
		types.add("左未加固坎(938)");
		types.add("左加固的坎(937)");
		types.add("单笔实线(0)");
		types.add("水下等高线(1)");
		types.add("虚线(2)");
		types.add("点画线(3)");
		types.add("水边线(7)");
		types.add("中心断面虚线(10)");
		types.add("中心断面粗线(11)");
		types.add("左边线专用细虚线(12)");
		types.add("右边线专用细点划线(13)");
		types.add("纵断面细实线(14)");
		types.add("细虚线(15)");
		types.add("细点划线(16)");
		types.add("风偏断面线(17)");
		types.add("竖直的虚线(18)");
		types.add("跨越窄道路在断面图上的虚线(19)");
		types.add("河水虚线(20)");
		types.add("断面围墙(21)");
		types.add("钻孔(22)");

		return types;
	}

	/**
	 * 读取电力勘测配置中的编码、点类型和多点测量序号
	 */
	private void loadSettings() {
		// 辅助点编码获取
		params.tertiaryCode = ElectricSurveyConfig.getInstance().getPtFName();
		// These three codes feed the name field through params.getCode and are written back to the
		// config after each save.
		params.primaryCode = ElectricSurveyConfig.getInstance().getPtJName();
		params.secondaryCode = ElectricSurveyConfig.getInstance().getPtZName();
		// 当前点类型
		pointType = ElectricSurveyConfig.getInstance().getPtType();
		// 第几个点，多点测量时使用
		pointIndex = ElectricSurveyConfig.getInstance().getSurveyPtIndex();
		// 不在多点测量过程中时，默认切换到辅助点
		if (pointIndex == 0)
			pointType = 2;// 辅助
	}

	private void initDHRecordViews() {
		// 类型下拉框选择
		GeoTextViewLayoutSelect typeSelect = findViewById(R.id.select_type);
		// Cleared before filling so the list holds just the seven record types, whose positions
		// are the pointType values used throughout; this lets selectById(pointType) pick the
		// matching entry.
		typeSelect.clear();
		typeSelect.addItems(getRecordTypes());
		typeSelect.selectById(pointType);
		applyTypeLayout(pointType);
		// Once a multi-point sequence has started the type cannot be changed, because the
		// remaining saves depend on the type stored in the config.
		if (pointIndex > 0)
			typeSelect.setEnabled(false);

		GeoTextViewLayoutSelect pointCodeSelect = findViewById(R.id.select_point_code);
		ArrayList<String> pointCodeArray = getPointCodes();
		pointCodeSelect.addItems(pointCodeArray);

		// 跨距
		GeoTextViewLayoutSelect spanSelect = findViewById(R.id.select_span);
		spanSelect.addItems(getSpanTypes());
		// 杆塔型号
		GeoTextViewLayoutSelect poleSelect = findViewById(R.id.select_pole_type);
		ArrayList<String> typeArray = getPoleTypes();
		poleSelect.addItems(typeArray);
		// 路沟类型选择
		GeoTextViewLayoutSelect gutter = findViewById(R.id.select_gutter_road);
		gutter.addItems(getLineTypes());

		// 3点测房的第3个点固定为房屋类型
		if (pointIndex == 2)
		{
			gutter.selectById(14); // 房屋(201)
			gutter.setEnabled(false);
		}

		GeoEventLayout antennaLayout = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
		// The antenna row is optional in the layout. When present it shows the antenna height and
		// measure type, and onActivityResult refreshes it after the antenna screen returns.
		if (antennaLayout != null) {
			String antenna = StringFormatter.format("%s,%s",
					AntennaConfig.getInstance().getDisplayHeight(),
					AntennaConfig.getInstance().getMeasureType().getLabel());
			antennaLayout.setValue(antenna);
		}
		// Default angle of 90 until the user types one or the crossing-angle screen returns a
		// value.
		setTextValue(R.id.editText_Angle, "90");

		// 角度计算
		setClickListener(R.id.button_CalcAngle, this);

		// 保存
		setClickListener(R.id.button_OK, this);

		// linearLayout_AntennaParam
		// 主要是为了切换天线，编辑界面了天线的参数
		setClickListener(R.id.linearLayout_AntennaParam, this);
	}

	/**
	 * 调用界面计算交跨角度
	 */
	private void openAngleCalculation() {
		Intent intent = new Intent();
		intent.setClass(this, CrossingAngleCalculationActivity.class);
		// Request code 1 is the value onActivityResult checks before taking the computed angle.
		startActivityForResult(intent, 1);
	}

	/**
	 *  保存当前测量点记录，并更新多点测量的编码配置
	 */
	private void saveDHRecord() {
		// In continuous-start store mode OK only stops the running recording and stores nothing
		// from this screen.
		if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == SurveyRecorder
				.getInstance().getStoreMode()) {
			SurveyRecorder.getInstance().onRecordStop();
			return;
		}
		// Guards against a second tap storing the same point twice; the flag is set just before
		// the record is built.
		if (saving)
			return;
		// Without a current record there is nothing to attach the data to, so the screen simply
		// closes.
		if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
			finish();
			return;
		}
		saving = true;
		ElectricDataDH elec = new ElectricDataDH();

		elec.type = pointType;
		
		// 角度之类都是String
		elec.name = getTextValue(R.id.editText_Name);
		elec.remark = getTextValue(R.id.editText_Remark);
		elec.remark = normalizeText(elec.remark);
		elec.index = pointIndex;

		// 1\更新配置-各个点的名称
		if (elec.type == 5 || elec.type == 6) {
			// 多点测房的第1个点
			if (pointIndex == 0) {
				ElectricSurveyConfig.getInstance().setPtAfterSel("");
				ElectricSurveyConfig.getInstance().setPtBeforSel(elec.name);

			} else if (pointIndex == 1) {// 多点测房的第2个点
				ElectricSurveyConfig.getInstance().setPtAfterSel(elec.name);
			}
		
		}
		// 2\多点测房的最后一个点读取配置中的前后点
		if (elec.type == 5 && pointIndex == 1 || elec.type == 6
				&& pointIndex == 2) {
			elec.ptAfterSel = ElectricSurveyConfig.getInstance()
					.getPtAfterSel();
			elec.ptBeforSel = ElectricSurveyConfig.getInstance()
					.getPtBeforSel();
		}

		// 3\设置索引对应的记录
		// 记录保存前的类型，多点测量时elec.type会被改为辅助点
		int recordType = elec.type;

		// Example for a three-point house: the saves at index 0 and 1 store auxiliary points and
		// advance the index to 1 and then 2. The save at index 2 stores the house with code 201
		// and resets the index to 0, so the next opening defaults to an auxiliary point.
		switch (recordType) {
		case 2: {
			elec.code = getTextValue(R.id.select_point_code);
			// The code index is the number inside the selected text, e.g. "辅助点(94)" gives 94.
			elec.codeIndex = parseDigits(elec.code);
			elec.code = normalizeText(elec.code);
		}
			break;
		case 5: {
			if (pointIndex == 0) {// 等于0刚测量第1个点，修改为2继续测量第2个点
				elec.type = 2;
				pointIndex += 1;
			} else {
				pointIndex = 0;
				// 第2个点数据
				elec.height = GeoUtils.parseDoubleSafe(getTextValue(R.id.edit_pole_height));
				// 房长
				elec.angle = StringFormatter.format("%.3f", GeoUtils.parseDoubleSafe(getTextValue(R.id.editText_Angle)));
				elec.code = getTextValue(R.id.select_gutter_road);
				elec.codeIndex = parseDigits(elec.code);
				elec.code = normalizeText(elec.code);
			}
		}
			break;
		case 6: {
			if (pointIndex < 2) {
				elec.type = 2;
				pointIndex += 1;
			} else {
				pointIndex = 0;
				// 获取房高
				elec.height = GeoUtils.parseDoubleSafe(getTextValue(R.id.edit_pole_height));
				elec.code = "房屋(201)";
				elec.codeIndex = 201;
				elec.code = normalizeText(elec.code);
			}
		}
			break;
		case 3: { // 交跨
			elec.span = getTextValue(R.id.select_span);
			// The span index is the number before "---", e.g. "35---220kV" gives 35.
			elec.spanIndex = parseCodePrefix(elec.span);
			// Adds one to the selected position, so "3--[IJJ]" at position 2 is stored as 3,
			// matching the number shown in the list.
			elec.poleType = ( (GeoTextViewLayoutSelect) findViewById(R.id.select_pole_type)).getSelectedId() + 1;
			elec.pointCode = getTextValue(R.id.select_point_code);
			elec.height = GeoUtils.parseDoubleSafe(getTextValue(R.id.edit_pole_height));
			// The angle text is parsed with the configured angle format and stored with six
			// decimals.
			elec.angle = StringFormatter.format("%.6f", SystemConfig.getInstance().getAngleFormat().parse(getTextValue(R.id.editText_Angle)));
		}
			break;
		case 4: {// 房屋1点测
			elec.height = GeoUtils.parseDoubleSafe(getTextValue(R.id.edit_pole_height));
			// 角度保留六位小数
			elec.angle = StringFormatter.format("%.6f", SystemConfig.getInstance().getAngleFormat().parse(getTextValue(R.id.editText_Angle)));
			// Width is kept as the entered text, without parsing.
			elec.width = getTextValue(R.id.editText_Width);
			// 路沟属性
			elec.code = getTextValue(R.id.select_gutter_road);
			elec.codeIndex = parseDigits(elec.code);
			elec.code = normalizeText(elec.code);
		}
			break;
		}

		/******* 4. 调用函数保存记录 ********/
		SurveyRecorder.getInstance().setElectricRecord(elec);
		SurveyRecorder.getInstance().onRecordPause();
		/******* 5. 保存编码 *********/

		params.setCode(recordType, elec.name);
		params.setCode(recordType, params.formatCode(recordType, elec.codeIndex, elec.index));

		/******* 6. 保持当前编码配置 ********/
		ElectricSurveyConfig.getInstance().setrecordFileName(params.tertiaryCode);
		ElectricSurveyConfig.getInstance().setPtJName(params.primaryCode);
		ElectricSurveyConfig.getInstance().setPtZName(params.secondaryCode);
		ElectricSurveyConfig.getInstance().setPtType(recordType);
		ElectricSurveyConfig.getInstance().setSurveyPtIndex(pointIndex);
		ElectricSurveyConfig.getInstance().saveConfig();

		finish();
	}

	/**
	 * 测量点类型
	 */
	private ArrayList<String> getRecordTypes() {
		// Positions 0 to 6 are the pointType values handled by applyTypeLayout and saveDHRecord.
		ArrayList<String> types = new ArrayList<String>();
		types.add("J桩");
		types.add("Z桩");
		types.add("辅助点");
		types.add("1点测标注跨越物");
		types.add("1点测路河塘房");
		types.add("2点测路河塘房");
		types.add("3点测房");
		return types;
	}

	private ArrayList<String> getPointCodes() {
		final ArrayList<String> pointCode = new ArrayList<String>();
		pointCode.add("中心断面点(13)");
		pointCode.add("左边线点(21)");
		pointCode.add("右边线点(31)");
		pointCode.add("围墙顶点(40)");
		pointCode.add("跨越线顶点(41)");
		pointCode.add("边线杆顶(42)");
		pointCode.add("危险点(43)");
		pointCode.add("左风偏点(44)");
		pointCode.add("右风偏点(45)");
		pointCode.add("电线跨越边线顶点(46)");
		pointCode.add("电线跨越中心断面电杆顶点(47)");
		pointCode.add("房角点(48)");
		pointCode.add("补测的中心断面点(51)");
		pointCode.add("补测的左断面点(52)");
		pointCode.add("补测的右断面点(53)");
		pointCode.add("前视沟边点(60)");
		pointCode.add("后视山坡点(66)");
		pointCode.add("后视沟边点(70)");
		pointCode.add("前视山坡点(76)");
		pointCode.add("中线桩(80)");
		pointCode.add("点房顶点(89)");
		pointCode.add("独立点(93)");
		pointCode.add("辅助点(94)");
		pointCode.add("平面图辅助点(95)");
		pointCode.add("中线桩(96)");
		pointCode.add("P桩(97)");
		pointCode.add("塔位桩(98)");
		pointCode.add("------------------------");
		pointCode.add("饲养场(120)");
		pointCode.add("方形支柱(架)、墩(175)");
		pointCode.add("燃料库(煤气)(249)");
		pointCode.add("气象站(251)");
		pointCode.add("变电站(室)(254)");
		pointCode.add("亭子(307)");
		pointCode.add("岗亭、岗楼、岗墩(308)");
		pointCode.add("钟楼、城楼、鼓楼(309)");
		pointCode.add("旧碉堡(310)");
		pointCode.add("土地庙(312)");
		pointCode.add("教堂(313)");
		pointCode.add("散坟(317)");
		pointCode.add("塔形建筑物(319)");
		pointCode.add("水塔(320)");
		pointCode.add("水塔烟囱(321)");
		pointCode.add("雷达站(326)");
		pointCode.add("堆式窑、台式窑、屋式窑(328)");
		pointCode.add("粮仓(329)");
		pointCode.add("水磨房、水车(332)");
		pointCode.add("水泵站、抽水机站(333)");
		pointCode.add("------------------------");
		pointCode.add("半荒植物地(921)");
		pointCode.add("芦苇地(922)");
		pointCode.add("小面积树林(924)");
		pointCode.add("零星树木(925)");
		pointCode.add("散树(926)");
		pointCode.add("阔叶独立树(927)");
		pointCode.add("针叶独立树(928)");
		pointCode.add("果树独立树(929)");
		pointCode.add("幼林(931)");
		pointCode.add("疏林(932)");
		pointCode.add("大面积竹林(933)");
		pointCode.add("稀疏灌木林(935)");
		pointCode.add("大面积灌木丛(936)");
		pointCode.add("独立灌木丛(937)");
		pointCode.add("小面积树林(938)");
		pointCode.add("苗圃(941)");
		pointCode.add("草地(942)");
		pointCode.add("湿草地(943)");
		pointCode.add("植物稀少地(945)");
		pointCode.add("经济林(946)");
		pointCode.add("经济作物地(947)");
		pointCode.add("水生经济作物地(948)");
		pointCode.add("耕地、旱地(950)");
		pointCode.add("高树(981)");
		pointCode.add("矮树(982)");
		pointCode.add("荒草地(993)");
		pointCode.add("(耕地)菜地(994)");
		pointCode.add("(耕地)水稻田(995)");
		pointCode.add("半荒草地(996)");
		pointCode.add("高草地(997)");
		pointCode.add("花圃(998)");
		return pointCode;
	}

	/**
	 * 设置杆塔型号下拉框集合
	 */
	private ArrayList<String> getPoleTypes() {
		// Each entry's leading number equals its position plus one, which is what saveDHRecord
		// stores as poleType.
		ArrayList<String> typeArray = new ArrayList<String>();
		typeArray.add("1--[I]");
		typeArray.add("2--[IJ]");
		typeArray.add("3--[IJJ]");
		typeArray.add("4--[LIJ]");
		typeArray.add("5--[LIJJ]");
		typeArray.add("6--[LLIJJ]");
		typeArray.add("7--[T]");
		typeArray.add("8--[T2]");
		typeArray.add("9--[T3]");
		typeArray.add("10--[T4]");
		typeArray.add("11--[T6]");
		typeArray.add("12--[T8]");
		typeArray.add("13--[T111]");
		typeArray.add("14--[T000]");
		typeArray.add("15--[F]");
		typeArray.add("16--[F22]");
		typeArray.add("17--[F32]");
		typeArray.add("18--[F42]");
		typeArray.add("19--[F44]");
		typeArray.add("20--[F84]");
		typeArray.add("21--[F88]");
		typeArray.add("22--[F1113]");
		typeArray.add("23--[F1114]");
		typeArray.add("24--[F0003]");
		typeArray.add("25--[F0004]");
		typeArray.add("26--[E]");
		typeArray.add("27--[E442]");
		typeArray.add("28--[E882]");
		typeArray.add("29--[E888]");
		typeArray.add("30--[Y]");
		typeArray.add("31--[S]");
		typeArray.add("32--[H]");
		typeArray.add("33--[HH]");
		typeArray.add("34--[ZL]");
		typeArray.add("35--[B]");
		typeArray.add("36--[SHL]");
		typeArray.add("37--[YT4]");
		typeArray.add("38--[YT2]");
		typeArray.add("39--[SH]");
		typeArray.add("40--[HL]");
		typeArray.add("41--[MT]");
		return typeArray;
	}

	/**
	 * 设置跨距下拉框集合
	 */
	private ArrayList<String> getSpanTypes() {
		// The number before "---" is what saveDHRecord stores as spanIndex. The numbers skip
		// values, so an entry's position differs from its number.
		ArrayList<String> types = new ArrayList<String>();
		types.add("30---220V");
		types.add("31---380V");
		types.add("32---10kV");
		types.add("33---35kV");
		types.add("34---110kV");
		types.add("35---220kV");
		types.add("36---330kV");
		types.add("37---500kV");
		types.add("38---66kV");
		types.add("39---154kV");
		types.add("40---通信线");
		types.add("41---一级通信线");
		types.add("42---二级通信线");
		types.add("43---三级通信线");
		types.add("44---四级通信线");
		types.add("45---渡槽");
		types.add("46---索道");
		types.add("47---特殊管道");
		types.add("49---架空光缆");
		types.add("50---地下通讯电缆");
		types.add("51---地下电缆380V");
		types.add("52---地下电缆10kV");
		types.add("53---地下电缆35kV");
		types.add("54---地下电缆110kV");
		types.add("55---架空管道");
		types.add("56---架空管道：气管");
		types.add("57---架空管道：水管");
		types.add("58---架空管道：油管");
		types.add("59---架空管道：污管");
		types.add("61---地下管道");
		types.add("62---地下电缆");
		types.add("63---通航河流");
		types.add("64---不通航河流");
		types.add("65---地下油管");
		types.add("66---地下天然气管");
		types.add("67---地下光缆");
		types.add("68---地下水管");
		types.add("71---铁路");
		types.add("72---非标准铁路");
		types.add("81---I级公路");
		types.add("82---II级公路");
		types.add("83---III级公路");
		types.add("84---IV级公路");
		types.add("88---跨围墙");
		types.add("89---跨行树");
		return types;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_recordpoint_electric_dh;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This returns before loadSettings and initDHRecordViews, which use the recorder and the config.
		if (SurveyRecorder.getInstance() == null) {
			super.finish();
			return;
		}
		// Settings must load first, because initDHRecordViews and applyTypeLayout read the
		// pointType, pointIndex and codes filled in here.
		loadSettings();
		initDHRecordViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 with request 1 is the crossing-angle screen's reply; its "mAngle" extra
		// replaces the angle text.
		if (resultCode == 10 && requestCode == 1 && data != null)
		{
			setTextValue(R.id.editText_Angle, data.getStringExtra("mAngle"));
		}
		// The type select reports the chosen position in "selectedIndex". That position is used
		// directly as pointType before the layout is redone.
		if (requestCode == R.id.select_type && data != null)
		{
			pointType = data.getIntExtra("selectedIndex", 0);
			applyTypeLayout(pointType);
		}
		// Returning from the antenna settings screen, whatever its result, refreshes the antenna
		// summary.
		if(R.id.linearLayout_AntennaParam== requestCode)
		{
			GeoEventLayout layout = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
			layout.setValue(StringFormatter.format("%s,%s",
					AntennaConfig.getInstance().getDisplayHeight(),AntennaConfig.getInstance().getMeasureType().getLabel()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.button_ufo_back:
			{
				this.finish();
				break;
			}
			case R.id.button_OK:
			{
				saveDHRecord();
				break;
			}
			case R.id.button_CalcAngle:// 角度计算
			{
				openAngleCalculation();
				break;
			}
			// The layout id doubles as the request code, so onActivityResult can recognise the
			// antenna screen's return.
			case R.id.linearLayout_AntennaParam:// 切换天线
			{
				Intent intent = new Intent();
				intent.setClass(this, SettingRoverAntennaActivity.class);
				startActivityForResult(intent ,R.id.linearLayout_AntennaParam);
				break;
			}
		}
	}
}
