package spectra.ee;

/**
 * Constants of the ee modules.
 */
public class EEPublic {

	/** week day codes, Sunday first (index DateUtil.getWeekDay() - 1) */
	public static final String[] WEEK_DAY = new String[]{"SUNDY","MONDY","TUEDY","WEDDY","THUDY","FRIDY","SATDY" };
}
