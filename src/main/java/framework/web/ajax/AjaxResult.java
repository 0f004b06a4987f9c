/*
 * Holds the status, message and optional data returned to an AJAX caller, with static factories
 * for the four status levels. Status values run from SUCCESS (1) down to FATAL (-2). Data is never
 * set by a constructor or factory and stays null until setData is called.
 */
package framework.web.ajax;

public class AjaxResult {
    /**
     * 成功
     */
    public static final int SUCCESS = 1;
    /**
     * 警告
     */
    public static final int WARNING = 0;
    /**
     * 错误
     */
    public static final int ERROR = -1;
    /**
     * 致命
     */
    public static final int FATAL = -2;

    /**
     * 返回状态
     */
    private int status = SUCCESS;
    /**
     * 返回消息
     */
    private String message;
    /**
     * 返回数据
     */
    private Object data;

    /**
     * Defaults to SUCCESS with a null message.
     */
    public AjaxResult() {
        this(SUCCESS);
    }

    public AjaxResult(int status) {
        this(status, null);
    }

    /**
     * Every other constructor and each factory ends here. data is left untouched, so it is null.
     */
    public AjaxResult(int status, String message) {
        this.status = status;
        this.message = message;
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    public static AjaxResult success() {
        // Each call returns a new instance, so setting data on one result never touches another.
        return new AjaxResult();
    }

    public static AjaxResult success(String message) {
        return new AjaxResult(SUCCESS, message);
    }

    /**
     * Gives status -1 with a null message; fatal() below gives -2.
     */
    public static AjaxResult error() {
        return new AjaxResult(ERROR);
    }

    public static AjaxResult error(String message) {
        return new AjaxResult(ERROR, message);
    }

    public static AjaxResult warning() {
        return new AjaxResult(WARNING);
    }

    public static AjaxResult warning(String message) {
        return new AjaxResult(WARNING, message);
    }

    public static AjaxResult fatal() {
        return new AjaxResult(FATAL);
    }

    public static AjaxResult fatal(String message) {
        return new AjaxResult(FATAL, message);
    }

    // ---------------------------------------------------------------------
    // Getters & Setters
    // ---------------------------------------------------------------------

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        // Accepts any int; nothing limits it to the four constants.
        this.status = status;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the data
     */
    public Object getData() {
        return data;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(Object data) {
        this.data = data;
    }

}
