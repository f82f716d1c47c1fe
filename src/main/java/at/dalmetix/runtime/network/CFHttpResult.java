/*
 * Mutable holder of a response's status code and body, filled through its setters; an unset code
 * reads as 0 and an unset body as null.
 */
package at.dalmetix.runtime.network;

/**
 * The result of a {@link CFHttpRequest}, written as JSON for the page.
 */
public class CFHttpResult {

    private int resultCode;
    private String resultBody;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultBody() {
        return resultBody;
    }

    public void setResultBody(String resultBody) {
        this.resultBody = resultBody;
    }
}
