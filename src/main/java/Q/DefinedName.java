/*
 * Holds a defined name's settings as plain fields, each set on its own.
 */
package Q;

/** A defined name; m_sheet is its scope, null for the whole book. */
public class DefinedName {
	public Worksheet m_sheet;
	String m_name;
	ParsedFormula m_formula;
	boolean m_hidden, m_function, m_proc;
	int m_functionGroup;

	public String getName() {
		return m_name;
	}

	/**
	 * Declares ZI.LibraryException, yet only stores the name as given, with no check.
	 */
	public void setName(String name) throws ZI.LibraryException {
		m_name = name;
	}

	public void setFormula(ParsedFormula formula) {
		m_formula = formula;
	}

	public void setHidden(boolean hidden) {
		m_hidden = hidden;
	}

	public void setFunction(boolean function) {
		m_function = function;
	}

	public void setFunctionGroup(int group) {
		m_functionGroup = group;
	}

	public void setProc(boolean proc) {
		m_proc = proc;
	}
}
