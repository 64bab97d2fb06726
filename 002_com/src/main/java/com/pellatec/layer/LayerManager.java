/*
 * Process-wide list of file-backed DXF and SHP layers for the current project, persisted as XML in
 * LayerConfig.cfg in the project config directory. Each successful addLayer, removeLayer, moveUp
 * or moveDown rewrites the file at once. loadConfig clears the list and rebuilds it from the file:
 * it creates one layer per recognised DataType, copies that item's settings and passes the layer
 * through addLayer, which loads it and saves the file again. The drawing, bounds, hit-test and
 * item queries walk the list from index 0 and delegate to each layer.
 */
package com.pellatec.layer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.ElementRef;
import com.pellatec.cad.three_dimensional.CameraState;
import com.pellatec.cad.three_dimensional.ItemSource;
import com.pellatec.project.ProjectManager;
import com.pellatec.surpad.config.FileUtils;

import app.gesture.ScreenTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class LayerManager implements ItemSource {

	/**
	 * Order matters: drawing runs from index 0 upward, and hitTest returns the first hit in that
	 * order.
	 */
	private ArrayList<BaseLayer> layers = new ArrayList<BaseLayer>();
	/**
	 * Created on the first getInstance call and kept in this static field for the life of the
	 * process.
	 */
	static LayerManager instance = null;

	@SuppressLint("UseSparseArrays")
	public static LayerManager getInstance() {
		if (instance == null)
			instance = new LayerManager();
		return instance;
	}

	/**
	 * Rejects a layer whose pathFileName equals an existing one ignoring case, or whose load
	 * fails. Only then is the layer appended and saved. A layer that fails to load never reaches
	 * the list, so its entry is missing from the file after the next save.
	 */
	public boolean addLayer(BaseLayer layer) {
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).pathFileName
					.compareToIgnoreCase(layer.pathFileName) == 0) {
				return false;
			}
		}

		// The load runs only after the duplicate check, so a duplicate path is never read.
		if (!layer.load())
			return false;

		layers.add(layer);
		saveConfig();
		return true;
	}

	public void loadConfig() {
		String path = ProjectManager.getInstance().getProjectConfigDir();
		// Uses the same file name as saveConfig, so a save followed by a load restores the list.
		String fileName = "LayerConfig.cfg";
		readConfigFile(path, fileName);
	}

	public void saveConfig() {
		String path = ProjectManager.getInstance().getProjectConfigDir();
		String fileName = "LayerConfig.cfg";
		writeConfigFile(path, fileName);
	}

	public int getLayerCount() {
		return layers.size();
	}

	public boolean moveUp(int index) {
		// Swaps the layer at index with the one before it by taking out the earlier layer and
		// reinserting it at index. For [A,B,C], moveUp(2) removes B to give [A,C], then inserts B
		// at 2 to give [A,C,B]. Index 0 and out-of-range indices return false.
		if (index < 1 || index >= layers.size())
			return false;

		BaseLayer layer = layers.get(index - 1);
		layers.remove(index - 1);
		layers.add(index, layer);
		saveConfig();
		return true;
	}

	public boolean removeLayer(int index) {
		if (index < 0 || index >= layers.size())
			return false;

		layers.remove(index);
		saveConfig();
		return true;
	}

	public boolean moveDown(int index) {
		// The last index returns false because nothing follows it. For [A,B,C], moveDown(0)
		// removes A to give [B,C], then inserts it at 1 to give [B,A,C].
		if (index < 0 || index >= layers.size() - 1)
			return false;

		BaseLayer layer = layers.get(index);
		layers.remove(index);
		layers.add(index + 1, layer);
		saveConfig();
		return true;
	}

	public BaseLayer getLayer(int index) {
		// Out-of-range indices return null instead of throwing.
		if (index < 0 || index >= layers.size())
			return null;

		return layers.get(index);
	}


	/**
	 *  Writes the layer config info to the given cfg file.
	 **/
	private void writeConfigFile(String path, String fileName) {
		// The whole document is built in memory first; if no DocumentBuilder can be created the
		// method returns without touching the file.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder;
		
		try {
			builder = factory.newDocumentBuilder();
		}
		catch (Exception e) {
			return;
		}

		Document xmldoc = builder.newDocument();
		Element xmlroot = xmldoc.createElement("LayerConfigManage");
		xmldoc.appendChild(xmlroot);
		Element edition = xmldoc.createElement("Edition");
		xmlroot.appendChild(edition);
		Element pointRoot = xmldoc.createElement("Var");
		edition.appendChild(pointRoot);
		// Fixed format version written under Edition/Var; readConfigFile does not read it back.
		String editionVar = "1.1.0.1";
		pointRoot.appendChild(xmldoc.createTextNode(editionVar));


		// Writes one LayerConfigItem per layer in list order, so the file keeps the order that
		// readConfigFile restores. Colors are written as signed decimal ints. For example,
		// Color.rgb(255, 102, 51) has alpha 0xFF and is written as a negative number, which
		// Integer.valueOf reads back unchanged.
		for (int i = 0; i < layers.size(); i++) {
			BaseLayer layer = layers.get(i);
			
			// DataType node
			LayerDataType dataType = layer.getLayer();

			Element itemNode = xmldoc.createElement("LayerConfigItem");
			xmlroot.appendChild(itemNode);
			Element dataTypeNode = xmldoc.createElement("DataType");
			itemNode.appendChild(dataTypeNode);
			// DataType is stored as the enum's numeric value and mapped back with
			// LayerDataType.fromValue when read.
			dataTypeNode.appendChild(xmldoc.createTextNode(Integer
					.toString(dataType.getValue())));

			// LayerPathFileName node
			Element pathFileNameNode = xmldoc
					.createElement("LayerPathFileName");
			itemNode.appendChild(pathFileNameNode);
			// An empty path or name is serialized as an element with no text; on reading, the null
			// check on its first child keeps the default value.
			pathFileNameNode.appendChild(xmldoc
					.createTextNode(layer.pathFileName));

			// LayerName node
			Element layerNameNode = xmldoc.createElement("LayerName");
			itemNode.appendChild(layerNameNode);
			layerNameNode.appendChild(xmldoc.createTextNode(layer.name));

			// Display node
			Element displayNode = xmldoc.createElement("Display");
			itemNode.appendChild(displayNode);
			displayNode.appendChild(xmldoc.createTextNode(Boolean
					.toString(layer.display)));

			// BorderColor node
			Element borderColorNode = xmldoc.createElement("BorderColor");
			itemNode.appendChild(borderColorNode);
			borderColorNode.appendChild(xmldoc.createTextNode(Integer
					.toString(layer.borderColor)));

			// FillColor node
			Element fillColorNode = xmldoc.createElement("FillColor");
			itemNode.appendChild(fillColorNode);
			fillColorNode.appendChild(xmldoc.createTextNode(Integer
					.toString(layer.fillColor)));

			// DisplayLabel node
			Element displayLabelNode = xmldoc.createElement("DisplayLabel");
			itemNode.appendChild(displayLabelNode);
			displayLabelNode
					.appendChild(xmldoc.createTextNode(Boolean
							.toString(layer.displayLabel)));

			// LabelIndex node
			Element labelIndexNode = xmldoc.createElement("LabelIndex");
			itemNode.appendChild(labelIndexNode);
			labelIndexNode.appendChild(xmldoc.createTextNode(Integer
					.toString(layer.labelIndex)));

			// LabelColor node
			Element labelColorNode = xmldoc.createElement("LabelColor");
			itemNode.appendChild(labelColorNode);
			labelColorNode.appendChild(xmldoc.createTextNode(Integer
					.toString(layer.labelColor)));

			// LayerSelect node
			Element layerSelectNode = xmldoc.createElement("LayerSelect");
			itemNode.appendChild(layerSelectNode);
			layerSelectNode.appendChild(xmldoc.createTextNode(Boolean
					.toString(layer.layerSelect)));
		}
		
		FileOutputStream out = null;
		try {
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			// Indented output; the stream is closed in finally whether or not the transform
			// succeeds.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			out = new FileOutputStream(path + "/" + fileName);
			StreamResult result = new StreamResult(out);
			transformer.transform(new DOMSource(xmldoc), result);

			// The path is shown as a toast only after the transform completes.
			AppUtils.showToast(path + "/" + fileName);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} finally {
			FileUtils.closeQuietly(out);
		}
	}

	/**
	 * Passes result through every layer in list order, and each layer returns the updated value.
	 */
	public boolean intersectsRect(double[] minX, double[] minY, double[] maxX,
			double[] maxY, boolean result) {
		for (int i = 0; i < layers.size(); i++) {
			result = layers.get(i).intersectsRect(minX, minY, maxX, maxY,
					result);
		}
		return result;
	}

	public boolean intersects3D(CameraState state, boolean result) {
		for (int i = 0; i < layers.size(); i++) {
			result = layers.get(i).fillBounds(state, result);
		}
		return result;
	}
	
	/**
	 * Builds a square around the touch point whose half-side is one twentieth of the view width,
	 * converts both corners to world coordinates and asks the layers in list order. The first hit
	 * is returned wrapped with its layer. For example, a 1080-pixel-wide view gives a step of 54,
	 * so the corners are (x-54, y-54) and (x+54, y+54).
	 */
	public ElementRef hitTest(PointF point, ScreenTransform transform){
		if(transform == null)
			return null;
		double[] anchorX = new double[1];
		double[] anchorY = new double[1];
		double[] worldX = new double[1];
		double[] worldY = new double[1];
		float step = transform.getViewBounds().width() / 20;
		transform.screenToWorld(point.x - step, point.y - step, anchorX, anchorY);
		transform.screenToWorld(point.x + step, point.y + step, worldX, worldY);
		for(int i = 0; i < layers.size(); i ++){
			BaseLayer layer = layers.get(i);
			CadElement selectedElement = layer.hitTest(worldX[0], anchorX[0], anchorY[0], worldY[0]);
			if(selectedElement != null){
				ElementRef lastItem = new ElementRef();
				lastItem.layer = layer;
				lastItem.element = selectedElement;
				return lastItem;
			}
		}
		return null;
	}

	public void drawLayers(Canvas canvas, ScreenTransform transform) {
		// The clip rectangle is converted to world bounds once, so every layer receives the same
		// region.
		double[] bounds = transform.toWorldBounds(canvas.getClipBounds());
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).drawOutline(canvas, transform, bounds);
		}
	}

	public void drawLayers3D(GL10 gl, float farZ, float nearZ,
			CameraState state, boolean selected) {
		// Layers are drawn in list order, so later layers are drawn after earlier ones.
		for (BaseLayer layer : layers) {
			layer.drawGl(gl, farZ, nearZ, state, selected);
		}
	}

	@Override
	public ArrayList<CadPoint> getItems() {
		ArrayList<CadPoint> result = new ArrayList<CadPoint>();
		for (BaseLayer layer : layers) {
			ArrayList<CadPoint> ptSrc = layer.getItems();
			if ( ptSrc == null || ptSrc.size() <= 0 )
				continue;
			result.addAll(ptSrc);
		}
		return result;
	}

	/**
	 * read from *.cfg
	 * If the cfg file doesn't exist, create an empty cfg file.
	 * */
	private void readConfigFile(String path, String fileName) {
		// The list is cleared before parsing, so a failure below leaves no layers loaded.
		layers.clear();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Disallowing DOCTYPE declarations stops the parser from processing DTDs and external
			// entities in the config file; a parser that lacks the feature is used as it is.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the parser does not support this feature
		}
		DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
		} catch (Exception e) {
			return;
		}
		File cfgFile = new File(path, fileName);
		Document xmldoc;
		try {
			// createNewFile makes an empty file when none exists. Parsing an empty file throws
			// SAXException, which is printed and leaves the list empty.
			cfgFile.createNewFile();
			xmldoc = builder.parse(cfgFile);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Element root = xmldoc.getDocumentElement();
		// getElementsByTagName matches every descendant, not just direct children.
		NodeList layerList = root.getElementsByTagName("LayerConfigItem");
		for (int i = 0; i < layerList.getLength(); i++) {
			Element layerElement = (Element) layerList.item(i);
			// An item without exactly one DataType element keeps DATA_TYPE_NULL and is skipped, as
			// is any type other than DXF or SHP.
			LayerDataType dataType = LayerDataType.DATA_TYPE_NULL;
			NodeList dataTypeElement = layerElement
					.getElementsByTagName("DataType");
			if (dataTypeElement.getLength() == 1) {
				int value = GeoUtils
						.parseIntSafe(((org.w3c.dom.Text) dataTypeElement
								.item(0).getFirstChild()).getNodeValue());
				dataType = (LayerDataType.fromValue(value));
			}
			BaseLayer newLayer = null;
			switch (dataType) {
			case DATA_TYPE_FILE_DXF:
				newLayer = new DxfLayer();
				break;
			case DATA_TYPE_FILE_SHP:
				newLayer = new ShpLayerItem();
				break;
			default:
				break;
			}
			
			if(newLayer == null)
				continue;

			// **************** Get BaseLayer Config from CFG's element
			// *****************
			// PathFileName

			NodeList PathFileNameElement = layerElement
					.getElementsByTagName("LayerPathFileName");
			// Each setting is applied only when exactly one matching element exists; otherwise the
			// BaseLayer default remains. Path and name also keep their defaults when the element
			// has no text.
			if (PathFileNameElement.getLength() == 1) {
				org.w3c.dom.Text node = (Text) PathFileNameElement.item(0)
						.getFirstChild();
				if (node != null) {
					newLayer.pathFileName = node.getNodeValue();
				}
			}

			// LayerName
			NodeList LayerNameElement = layerElement
					.getElementsByTagName("LayerName");
			if (LayerNameElement.getLength() == 1) {
				org.w3c.dom.Text node = (Text) LayerNameElement.item(0)
						.getFirstChild();
				if (node != null) {
					newLayer.name = node.getNodeValue();
				}
			}

			// Display
			NodeList DisplayElement = layerElement
					.getElementsByTagName("Display");
			if (DisplayElement.getLength() == 1) {
				String strDisplay = ((org.w3c.dom.Text) DisplayElement.item(0)
						.getFirstChild()).getNodeValue();
				// Boolean.valueOf returns true only for "true" in any letter case and false for
				// anything else.
				newLayer.display = Boolean.valueOf(strDisplay);
			}

			// BorderColor
			NodeList BorderColorElement = layerElement
					.getElementsByTagName("BorderColor");
			if (BorderColorElement.getLength() == 1) {
				String strBorderColor = ((org.w3c.dom.Text) BorderColorElement
						.item(0).getFirstChild()).getNodeValue();
				// Non-numeric text makes Integer.valueOf throw NumberFormatException, which leaves
				// loadConfig and keeps only the layers added up to that point.
				newLayer.borderColor = Integer.valueOf(strBorderColor);
			}

			// FillColor
			NodeList FillColorElement = layerElement
					.getElementsByTagName("FillColor");
			if (FillColorElement.getLength() == 1) {
				String strFillColor = ((org.w3c.dom.Text) FillColorElement
						.item(0).getFirstChild()).getNodeValue();
				newLayer.fillColor = Integer.valueOf(strFillColor);
			}

			// DisplayLabel
			NodeList DisplayLabelElement = layerElement
					.getElementsByTagName("DisplayLabel");
			if (DisplayLabelElement.getLength() == 1) {
				String strDisplayLabel = ((org.w3c.dom.Text) DisplayLabelElement
						.item(0).getFirstChild()).getNodeValue();
				newLayer.displayLabel = Boolean.valueOf(strDisplayLabel);
			}

			// LabelIndex
			NodeList LabelIndexElement = layerElement
					.getElementsByTagName("LabelIndex");
			if (LabelIndexElement.getLength() == 1) {
				String strLabelIndex = ((org.w3c.dom.Text) LabelIndexElement
						.item(0).getFirstChild()).getNodeValue();

				newLayer.labelIndex = Integer.valueOf(strLabelIndex);
			}

			// LabelColor
			NodeList LabelColorElement = layerElement
					.getElementsByTagName("LabelColor");
			if (LabelColorElement.getLength() == 1) {
				String strLabelColor = ((org.w3c.dom.Text) LabelColorElement
						.item(0).getFirstChild()).getNodeValue();

				newLayer.labelColor = Integer.valueOf(strLabelColor);
			}

			// LayerSelect
			NodeList LayerSelectElement = layerElement
					.getElementsByTagName("LayerSelect");
			if (LayerSelectElement.getLength() == 1) {
				String strLayerSelect = ((org.w3c.dom.Text) LayerSelectElement
						.item(0).getFirstChild()).getNodeValue();
				newLayer.layerSelect = Boolean.valueOf(strLayerSelect);
			}

			// addLayer loads the file, drops duplicates and layers that fail to load, and rewrites
			// the config after each successful add.
			addLayer(newLayer);
		}

	}
}
