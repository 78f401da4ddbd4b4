package ZI;

import ZI.LocalizedInstances;

public class WeightTable extends CollationBase {
	// Weight ranges over the Unicode blocks covered by this table.
	@Override
	protected void initRanges () {
	    addRange('\0', '\u036f',
	            "");
	    addRange('\u1e00', '\u1eff',
	            "");
	    addRange('\u2000', '\u267f',
	            "");
	    addRange('\u2700', '\u27bf',
	            "");
	    addRange('\u2800', '\u28ff',
	            "");
	    addRange('\ufb00', '\ufb4f',
	            "");
	    addRange('\ufe20', '\ufe2f',
	            "");
	    addRange('\ufe50', '\ufe6f',
	            "");
	    addRange('\uff00', '\uffef',
	            "");
	    addDefault("");
	    addRule("");
	}

    /**
     * get instance of Weight Table with the context's UI locale.
     * @param lc locale's context.
     * @return WeightTable instance
     */
	public static WeightTable getWeightTable(WorkbookGroup lc) {
	    return getWeightTable(lc, (lc != null) ? lc.getUILocale() : 0);
	}

    /**
     * get reference of weight table.
     * @param lc locale's context, may be null.
     * @param uiLocale the locale
     * @return will return the instance of weight table.
     */
	public static WeightTable getWeightTable(WorkbookGroup lc, int uiLocale) {
		WeightTable weightTable;

		if (uiLocale == 0) {
			uiLocale = I18n.getDefault();
		}
		if (!I18n.isKindOfRegionalLocale(uiLocale)) {		/* fall back to the fixed default locale. */
			uiLocale = 1415342;
		}

		LocaleObject llo = (lc != null) ? lc.getLocaleObj(getObjType(), uiLocale, uiLocale) : null;
		if (llo == null) {
			try {
				weightTable = (WeightTable)LocalizedInstances.createLocalizedInstance(WeightTable.class, uiLocale);
			} catch (Throwable e) {
				weightTable = new WeightTable();
			}
			weightTable.init(uiLocale);
			if (lc != null) {
				lc.addLocaleObj(weightTable);
			}
		} else {
			weightTable = (WeightTable)llo;
		}
		return weightTable;
	}
}
