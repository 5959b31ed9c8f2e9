/*
 * Declares 24 named int constants that other code refers to by name instead of by literal value;
 * none has behaviour. Values rise by exactly one per field in declaration order, from the ctl
 * entries down to yrhznlqSnbVtlxvs.
 */
package app.strings;

public final class AttrIds {

	/**
	 * The three ctlDnsfuwgwInwvreae entries take the first three values of the run. Most names in
	 * this class come as a base name plus a second name with a V-prefixed suffix, and each pair
	 * holds adjacent values.
	 */
	public final static int ctlDnsfuwgwInwvreaeKr = 2130903040;
	public final static int ctlDnsfuwgwInwvreaeMn = 2130903041;
	public final static int ctlDnsfuwgwInwvreaeVflgyb = 2130903042;
	public final static int ctlSueqx = 2130903043;
	public final static int ctlSueqxVednev = 2130903044;
	public final static int ctlTnmqIwxwkvdc = 2130903045;
	public final static int ctlTnmqIwxwkvdcVjlnyx = 2130903046;
	public final static int dnbnSyennq = 2130903047;
	public final static int dnbnSyennqVtlxvs = 2130903048;
	public final static int foketufAdxgPaxjeTify = 2130903049;
	public final static int foketufAdxgPaxjeTifyVaxonw = 2130903050;
	public final static int foketufPaihtrhTive = 2130903051;
	public final static int foketufPaihtrhTiveVuquqm = 2130903052;
	public final static int rnwchafiaGjbd = 2130903053;
	public final static int rnwchafiaGjbdVrldel = 2130903054;
	/**
	 * The three split_ entries sit in the middle of the run, so each keeps its place in the order.
	 */
	public final static int split_length_distance = 2130903055;
	public final static int split_length_time = 2130903056;
	public final static int split_types = 2130903057;
	public final static int vaiTdpq = 2130903058;
	public final static int vaiTdpqVjpmxs = 2130903059;
	public final static int vaiTnlf = 2130903060;
	public final static int vaiTnlfVjpmxs = 2130903061;
	public final static int yrhznlqSnb = 2130903062;
	public final static int yrhznlqSnbVtlxvs = 2130903063;
}
