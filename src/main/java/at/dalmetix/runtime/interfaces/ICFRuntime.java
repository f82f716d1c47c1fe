package at.dalmetix.runtime.interfaces;

import android.content.res.AssetManager;
import android.net.Uri;

import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.exceptions.AppLoadException;

import org.w3c.dom.Element;

/**
 * Interface definition for generic methods that have to be implemented by every application runtime
 */
public interface ICFRuntime {

    /**
     * Initializes the application from remote server.<br/>
     * This method will load the application definition XML from remote server
     * and initializes the client application
     *
     * @throws AppLoadException
     *         Thrown if anything wasn't correct while loading and initializing the app
     * @param remoteLocation uri of the application
     */
    void initRemoteApplication(Uri remoteLocation) throws AppLoadException;

    /**
     * Initializes the application from app assets.<br/>
     * This method will load the application definition XML from the assets
     * and initializes the client application
     *
     * @throws AppLoadException
     *         Thrown if anything wasn't correct while loading and initializing the app
     * @param assetManager AssetManager to read the assets from
     */
    void initLocalApplication(AssetManager assetManager) throws AppLoadException;

    /** Gets the root page object from the application definition XML
     *
     * @return CFPage - the root page of the application
     */
    CFPage getRootPage();

    /** Gets a page, specified by its id
     *
     * @param pageId the id of the desired page
     * @return {@link at.dalmetix.runtime.CFPage} - page found for the specified id, otherwise null
     */
    CFPage getPage(String pageId);

    /**
     * Gets the XmlNode element of given page
     *
     * @param pageId id of the page the node should be found
     * @return node object found for the given page
     */
    Element getPageElement(String pageId);

    /** Gets the fragment factory for the specified platform
     *
     * @return the fragment factory for the used platform
     */
    ICFFragmentFactory getFragmentFactory();

    /** Gets the base url for this application
     *
     * @return the base url of the application
     */
    String getBaseUrl();
}
