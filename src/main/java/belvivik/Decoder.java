package belvivik;

/**
 * One decoding step; failures surface as the checked AnalyticsException.
 */
public interface Decoder {

	/**
	 * Take a data object and apply the decoding function to it
	 * @param object The data object to decode
	 * @return The decoded object
	 */
	public Object apply(Object object) throws AnalyticsException;
	
}
