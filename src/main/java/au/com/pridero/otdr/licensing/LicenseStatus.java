/*
 * Holds the result of a license check as a day count and a numeric code, and turns the code into
 * an HTML fragment for display. Code 0 is the only success. Codes 1 to 6 each map to their own
 * failure explanation, and any other code gets a generic error text.
 */
package au.com.pridero.otdr.licensing;

public final class LicenseStatus
{
	/**
	 * Passed through unchanged; nothing here checks it against the status code.
	 */
	private final int remainingDays;
	private final int statusCode;
	
	public LicenseStatus(int remainingDays, int statusCode)
	{
		this.remainingDays = remainingDays;
		this.statusCode = statusCode;
	}

	/**
	 * True only for code 0; for example, new LicenseStatus(30, 5) reports false.
	 */
	public final boolean isSuccessful()
	{
		if (statusCode == 0)
			return true;
		else
			return false;
	}

	public final int getRemainingDays()
	{
		return remainingDays;
	}

	/**
	 * The returned strings carry strong tags but no html wrapper, so callers embed them in their
	 * own HTML label text. For example, code 5 yields the expired-registration text, while 7 or -1
	 * fall to the default text.
	 */
	public final String getStatusMessage()
	{
		switch (statusCode)
		{
			case 0:
				return "<strong>The License Check was Successful: </strong>A full license has been installed on this system.";

			// Codes 1, 2, 4 and 5 point the user to re-registering through the form's Register
			// License action.
			case 1:
				return "<strong>The License Check Failed: </strong>The application license terms have been "
					 + "voided because the system clock has been changed to an earlier Date. If you have a different"
					 + " license it can be re-installed by clicking 'Register License' below or otherwise set the clock to its original date"
					 + " and the existing license will be valid again.";

			case 2:
				return "<strong>The License Check Failed: </strong>The license check failed because the license file does not match"
						+ " the local system properties indicating it is from a diferent user or computer. If you have a different license it"
						+ " can be re-installed by clicking 'Register License' below.";

			case 3:
				return "<strong>The License Check Failed: </strong>No license has been registered. To remove the trial limitations you "
						+" will need to register a full license.License.";

			case 4:
				return "<strong>The License Check Failed: </strong>The license check failed because the license file has been altered "
						  + "outside of the application which has voided the license terms and conditions. If you have a different license"
						  + " it can be re-installed by clicking 'Register License' below.";

			case 5:
				return "<strong>The License Check Failed: </strong>The license check failed because its 12 month registeration period has"
						 + " expired. If you have a different license or license renewal it can be re-installed by clicking 'Register License' below.";

			case 6:
				return "<strong>The License Check Failed: </strong>An error occured loading the license. The license file may have been "
						+ "moved or corrupted. If the problem persists contact support at: support@fibreline.example.";

			default:
				return "Invalid License code returned, close the application and try again. If the problem persists contact support"
						+ " at: support@fibreline.example";
		}	
	}
}
