package spectra.ee.modules.chat;

/**
 * Outcome of a chat check: a code (0 = the checked case holds) and data such as the next page.
 * The code starts at -1, so a lookup that failed before setting it never reads as 0.
 */
public class Result
{
	private int code = -1;
	private String data;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}
}
