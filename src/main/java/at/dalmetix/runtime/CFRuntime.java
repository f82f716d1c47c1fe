/*
 * Loads the XML app description and turns its elements into CFPage objects. Either
 * initLocalApplication or initRemoteApplication must run first, because every page lookup reads
 * the stored Document. initLocalApplication reads www/Data.xml from the assets.
 * initRemoteApplication fetches the document from a URI, records its directory as the base URL and
 * unpacks a content archive into the files directory. getRootPage follows the App element's root
 * attribute through getPage, which finds the matching page element under navigation and fills in
 * its header and buttons.
 */
package at.dalmetix.runtime;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import at.dalmetix.application.CFApplication;
import at.dalmetix.runtime.exceptions.AppLoadException;
import at.dalmetix.runtime.interfaces.ICFFragmentFactory;
import at.dalmetix.runtime.interfaces.ICFRuntime;

import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@EBean(scope = Scope.Singleton)
public class CFRuntime implements ICFRuntime  {

	@App
	CFApplication mApp;

	@Bean(CFFragmentFactory.class)
	ICFFragmentFactory mFragmentFactory;

	@RootContext
	Context mContext;

	private Document mAppDocument;
	private String mBaseUrl;

	public CFRuntime() {

	}

	@Override
	public void initLocalApplication(AssetManager assets) throws AppLoadException {
		// Parse and I/O failures are collected into this one variable and rethrown as a single
		// AppLoadException.
		Exception error = null;
		try {
			InputStream input = assets.open("www/Data.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			mAppDocument = db.parse(new InputSource(input));
			mAppDocument.getDocumentElement().normalize();
		} catch (IOException e) {
			error = e;
		} catch (SAXException e) {
			error = e;
		} catch (ParserConfigurationException e) {
			error = e;
		}
		if (error != null) {
			throw new AppLoadException(error);
		}
	}

	/**
	 * Runs before each remote load so content from an earlier app does not mix with the new
	 * archive. Files in the cache directory whose names start with content, the prefix
	 * downloadContentZip uses for its temp files, are deleted. The files directory's content
	 * folder is removed with everything below it.
	 */
	private void cleanContents() {
		// Clean all temporary content files
		File tmpDir = mContext.getCacheDir();
		File[] tmpFiles = tmpDir.listFiles();
		for (File tmpFile:tmpFiles) {
			if (tmpFile.getName().startsWith("content")) {
				tmpFile.delete();
			}
		}

		// Recursively delete all prepared content files
		File appDir = mContext.getFilesDir();
		File[] appFiles = appDir.listFiles();
		for (File file:appFiles) {
			if (file.getName().equals("content")) {
				deleteRecursive(file);
			}
		}
	}

	/**
	 * Children are removed before their directory, because File.delete fails on a directory that
	 * is not empty.
	 */
	private void deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] contents = file.listFiles();
			for (File f:contents) {
				deleteRecursive(f);
			}
			file.delete();
		} else
			file.delete();
	}

	/**
	 * Resolves the archive name against mBaseUrl, so initRemoteApplication must have set the base
	 * URL first. The response is copied in 1 KB chunks into a new temp file, which the caller then
	 * unpacks.
	 */
	private File downloadContentZip(String contentFileName) throws IOException {
		URL contentUrl = new URL(mBaseUrl+contentFileName);
		URLConnection connection = contentUrl.openConnection();
		connection.connect();

		// download the file
		InputStream input = new BufferedInputStream(contentUrl.openStream());
		File tmpFile = File.createTempFile("content", "zip");
		BufferedOutputStream tmpStream = new BufferedOutputStream(new FileOutputStream(tmpFile));

		byte data[] = new byte[1024];

		int count;
		while ((count = input.read(data)) != -1)
			tmpStream.write(data, 0, count);

		// flushing output
		tmpStream.flush();

		// closing streams
		tmpStream.close();
		input.close();

		return tmpFile;
	}

	private void createPath(String rootLocation, String dir) {
		File f = new File(rootLocation + dir);
		if (!f.isDirectory()) f.mkdirs();
	}
	
	private void unzipContents(File zipFile) throws IOException {
		createPath(mContext.getFilesDir().getAbsolutePath(), "/content");
		String rootDir = mContext.getFilesDir().getAbsolutePath() + "/content/";
		// The trailing separator keeps a sibling folder such as content2 from passing the prefix
		// test below as if it were inside content.
		String canonicalRoot = new File(rootDir).getCanonicalPath() + File.separator;
		ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipFile));
		ZipEntry ze;

		while ((ze = zipStream.getNextEntry()) != null) {
			Log.v(getClass().getName(), "Unzipping " + ze.getName());

			// Skip entries that would end up outside the content folder
			if (!new File(rootDir + ze.getName()).getCanonicalPath().startsWith(canonicalRoot)
					&& !new File(rootDir + ze.getName()).getCanonicalPath().equals(new File(rootDir).getCanonicalPath())) {
				continue;
			}

			if(ze.isDirectory()) {
				createPath(rootDir, ze.getName());
			} else {
				// unzip the file into the content folder
				BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(rootDir + ze.getName()));

				byte[] buffer = new byte[1024];
				int count;
				// Reading stops at -1 at the end of the current entry, not of the whole archive,
				// so each file gets only its own bytes.
				while ((count = zipStream.read(buffer)) != -1)
					fout.write(buffer, 0, count);

				zipStream.closeEntry();
				fout.close();
			}
		}
		zipStream.close();
	}

	@Override
	public void initRemoteApplication(Uri remoteLocation) throws AppLoadException {
		Exception error = null;
		try {
			cleanContents();

			// Save base URL
			int lastSlashPos = remoteLocation.toString().lastIndexOf('/');
			if (lastSlashPos >= 0)
			mBaseUrl = remoteLocation.toString().substring(0, lastSlashPos + 1);

			URL url = new URL(remoteLocation.toString());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Remote documents must not pull in external entities: the resolver below answers
			// every external DTD or entity with an empty source, so nothing is fetched.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			mAppDocument = db.parse(new InputSource(url.openStream()));
			mAppDocument.getDocumentElement().normalize();
		} catch (MalformedURLException e) {
			error = e;
		} catch (IOException e) {
			error = e;
		} catch (SAXException e) {
			error = e;
		} catch (ParserConfigurationException e) {
			error = e;
		}

		// Download contents
		try {
			// Runs even when parsing failed above. Any exception from finding, downloading or
			// unpacking the archive is only logged, so a successful parse is not undone by missing
			// content.
			unzipContents(downloadContentZip(getRemoteContentFileName()));
		} catch (Exception e) {
			Log.e(getClass().getName(), "Could not download contents from remote site", e);
		}

		if (error != null) {
			throw new AppLoadException(error);
		}
	}
	
	@Override
	public CFPage getRootPage() {
		return getPage(getRootPageId());
	}

	private String getRootPageId() {
		// Reads the root attribute of the first App element and needs a loaded document. A missing
		// attribute reads as an empty id, which matches only a page whose own id is empty.
		return ((Element)mAppDocument.getElementsByTagName("App").item(0)).getAttribute("root");
	}

	private String getRemoteContentFileName() {
		return ((Element)mAppDocument.getElementsByTagName("App").item(0)).getAttribute("content_android");
	}

	@Override
	public Element getPageElement(String pageId) {
		// Only page elements below the first navigation element are searched, at any depth. The
		// loop stops at the first one whose id matches; null means no page has that id.
		NodeList pageElements = ((Element)mAppDocument.getElementsByTagName("navigation").item(0)).getElementsByTagName("page");
		Element pageElement = null;
		for (int i=0; i<pageElements.getLength() && pageElement == null; ++i) {
			Element p = (Element)pageElements.item(i);
			if (p.getAttribute("id").equals(pageId))
				pageElement = p;
		}
		return pageElement;
	}

	private CFPage.CFHeaderButton getHeaderButton(Element pageHeaderElement, String buttonName) {
		CFPage.CFHeaderButton button;
		NodeList buttonElementList = pageHeaderElement.getElementsByTagName(buttonName);
		if (buttonElementList != null && buttonElementList.getLength() > 0) {
			Element buttonElement = (Element) buttonElementList.item(0);
			button = new CFPage.CFHeaderButton();
			button.setFunction(buttonElement.getAttribute("function"));
			button.setIcon(buttonElement.getAttribute("icon"));
			button.setText(buttonElement.getAttribute("text"));
			String colorString = buttonElement.getAttribute("textcolor");
			// Any string Color.parseColor accepts, such as #FF0000, works. An empty or absent
			// attribute becomes 0, and an unparsable one throws IllegalArgumentException out
			// through getPage.
			button.setTextColor(TextUtils.isEmpty(colorString) ? 0 : Color.parseColor(colorString));
		} else
			button = null;
		return button;
	}
	
	@Override
	public CFPage getPage(String pageId) {
		CFPage page;
				
		Element pageElement = getPageElement(pageId);
		if (pageElement != null) {
			// Attributes missing from the element read as empty strings, so type and title are
			// never null, which lets CFFragmentFactory call equals on the type.
			page = new CFPage();
			page.setId(pageId);
			page.setType(pageElement.getAttribute("type"));
			page.setTitle(pageElement.getAttribute("title"));
	
			NodeList pageHeaderElementList = pageElement.getElementsByTagName("pageheader");
			// Only the first pageheader below the page is used; without one, the page keeps a null
			// header.
			if (pageHeaderElementList != null && pageHeaderElementList.getLength() > 0) {
				Element pageHeaderElement = (Element) pageHeaderElementList.item(0);
				CFPage.CFPageHeader pageHeader = new CFPage.CFPageHeader();
				String colorString = pageHeaderElement.getAttribute("backgroundcolor");
				pageHeader.setBackgroundColor(TextUtils.isEmpty(colorString) ? 0 : Color.parseColor(colorString));
				pageHeader.setBackgroundImage(pageHeaderElement.getAttribute("backgroundimage"));
				colorString = pageHeaderElement.getAttribute("titlecolor");
				pageHeader.setTitleColor(TextUtils.isEmpty(colorString) ? 0 : Color.parseColor(colorString));
				pageHeader.setTitleImage(pageHeaderElement.getAttribute("titleimage"));
	
				pageHeader.setRightButton(getHeaderButton(pageHeaderElement, "rightbutton"));
				pageHeader.setLeftButton(getHeaderButton(pageHeaderElement, "leftbutton"));
	
				page.setPageHeader(pageHeader);
			}
		} else
			page = null;

		return page;
	}
	
	@Override
	public ICFFragmentFactory getFragmentFactory() {
		return mFragmentFactory;
	}

	@Override
	public String getBaseUrl() {
		return mBaseUrl;
	}

}
