package unnamed;

final class HttpException extends Exception
{
    public int statusCode;

    public HttpException(int i, String s)
    {
        super(s);
        statusCode = i;
    }

    public HttpException(int i, Throwable throwable)
    {
        super(throwable);
        statusCode = i;
    }

    public HttpException(int i, String s, Throwable throwable)
    {
        super(s, throwable);
        statusCode = i;
    }

    /**
     * Always throws and never returns. 4xx and 5xx keep their own code, 3xx becomes 493, and any
     * other status becomes 494. The message holds the original status and text.
     */
    public static HttpException throwForStatus(int i, String s)
        throws HttpException
    {
        s = (new StringBuilder()).append("Unhandled HTTP response: ").append(i).append(" ").append(s).toString();
        if (i >= 400 && i < 600)
        {
            throw new HttpException(i, s);
        }
        if (i >= 300 && i < 400)
        {
            throw new HttpException(493, s);
        } else
        {
            throw new HttpException(494, s);
        }
    }
}
