package sim;

/**
 * A part that is written to and read back from a circuit file.
 */
public interface StorageModule {
	public String getParameters();

	public int getNumberOfBasicParameters();

	/**
	 * Rebuilds a part from the fields split from one file line; throws SimException on fields it
	 * cannot use.
	 */
	public void initialiseWrapper(String[] parameters, String[] specificParameters) throws SimException;

	/** The part's own fields, each followed by Wrapper.SEPARATOR; null for parts that are not saved. */
	public String getSpecificParameters();

	public int getNumberOfSpecificParameters();

	public void loadWrapper(String[] specificParameters) throws SimException;
}
