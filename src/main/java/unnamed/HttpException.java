package unnamed;

/**
 * Checked exception carrying an HTTP-style status code alongside the message or cause;
 * throwForStatus always throws one of these.
 */
final class HttpException extends Exception
{
    public int statusCode;

    public HttpException(int status, String message)
    {
        super(message);
        statusCode = status;
    }

    public HttpException(int status, Throwable throwable)
    {
        super(throwable);
        statusCode = status;
    }

    public HttpException(int status, String message, Throwable throwable)
    {
        super(message, throwable);
        statusCode = status;
    }

    public static HttpException throwForStatus(int status, String message)
        throws HttpException
    {
        message = (new StringBuilder()).append("Unhandled HTTP response: ").append(status).append(" ").append(message).toString();
        // For example, 404 and 503 keep their code, 302 becomes 493, and 200 or 600 becomes 494;
        // each message begins "Unhandled HTTP response:" plus the status.
        if (status >= 400 && status < 600)
        {
            throw new HttpException(status, message);
        }
        if (status >= 300 && status < 400)
        {
            throw new HttpException(493, message);
        } else
        {
            throw new HttpException(494, message);
        }
    }
}
