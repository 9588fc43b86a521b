package hd;

/** What the report server answers. */
public class ReportResponse {
    public int code;
    public String message;
}
