/*
 * Reads one dataset definition from the shared StructuredProperties tree, found under
 * "datasetinfo.<name>", and turns it into dataset objects and SQL text. init must run first,
 * because it sets the property tree, the type and the key prefix that every configuration lookup
 * uses. For the static type it builds one child info per listed name; for the dynamic type it
 * builds one child info and loads two synchronizer classes by name. createDataset then branches on
 * the type. The getters resolve paths such as prefix.select.column, and the statement builders
 * join those values into SELECT, INSERT, DELETE and UPDATE strings, using "?" placeholders unless
 * an expression entry overrides them.
 */
package com.cyvalio.tools.dataset.jdbc;

import com.cyvalio.tools.dataset.AbstractDataset;
import com.cyvalio.tools.dataset.DatasetFactory;
import com.cyvalio.tools.dataset.DatasetInfo;
import com.cyvalio.tools.dataset.DatasetRow;
import com.cyvalio.tools.dataset.DatasetRowColumn;
import com.cyvalio.tools.dataset.DatasetSet;
import com.cyvalio.tools.dataset.DatasetSynchronizer;
import com.cyvalio.tools.dataset.DynamicDatasetSet;
import com.cyvalio.tools.prop.StructuredProperties;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents the meta information about a JDBC data set. It supports
 * the following types of JDBC data sets:
 * <br>
 * <ul>
 * <li>a simple single JDBC data (table) set
 * <li>a structured hierarchical set of JDBC data (table) sets (static)
 * <li>a dynamic set of JDBC data (table) sets based on a main/sub-table with a many-to-one
 *     relation (dynamic)
 * </ul>
 * The following example shows a JDBC properties section:
 * <br>
 * <hr>
 * <br>
 * Example for simple single data (table) set: 
 * <pre>
 * [datasetinfo]
 *   [customers]
 *      [select]
 *        [column]
 *          c.id
 *          ...
 *        [table]
 *          ...
 *        [where]
 *          ...
 *        [having]
 *          ...
 *        [order]
 *          ...
 *    [mapping/converter]
 *       ...
 * </pre>
 * <br>
 * Example for a structured hierarchical set of JDBC data (table) sets (static)
 * <pre>
 * [datasetinfo]
 *   [customersset]
 *     type=static
 *     [datasetinfo]
 *       [commoncustomers]
 *       ...
 *       [usasalescustomers]
 *       ...
 * </pre>
 * <br>
 * Example for a dynamic set of JDBC data (table) sets based on a main/sub-table with a many-to-one
 * relation (dynamic)
 * <pre>
 * [datasetinfo]
 *   [orders]
 *     ...
 *   [orderdetailsset]
 *     type=dynamic
 *     datasetinfo=orderdetails
 *     syncclass.downward=...
 *     syncclass.upward=...
 *   [orderdetails]
 *     ...
 * </pre>
 * 
 */
public class JDBCDatasetInfo extends DatasetInfo {

	public static final String DATASETINFO_PREFIX = "datasetinfo";
	
	public static final String OPERATION_SELECT = "select";
	public static final String OPERATION_INSERT = "insert";
	public static final String OPERATION_DELETE = "delete";
	public static final String OPERATION_UPDATE = "update";

	public static final String SECTION_KEY = "key";
	public static final String SECTION_COLUMN = "column";
	public static final String SECTION_TABLE = "table";
	public static final String SECTION_WHERE = "where";
	public static final String SECTION_ORDER = "order";
	public static final String SECTION_HAVING = "having";
	public static final String SECTION_PARAM = "param";
	public static final String SECTION_SYNCCLASS = "syncclass";
	public static final String SECTION_DATASETINFO = "datasetinfo";
	public static final String SECTION_TYPE = "type";
	
	public static final String TYPE_STATIC = "static";
	public static final String TYPE_DYNAMIC = "dynamic";
	public static final String TYPE_SINGLE = "single";
	
	public static final String COLUMN_EXPRESSION = "expression";
	public static final String KEY_EXPRESSION = "expression";
	
	public static final String KEY_MAP = "map";
	public static final String REF_PATTERN = "ref$";
	public static final String VIRTUALROW = "virtualrow";
	public static final String POSITION = "position";
	public static final String TOP = "top";
	public static final String BOTTOM = "bottom";
	public static final String EXPRESSION = "expression";
	
	public static final String UPWARD = "upward";
	public static final String DOWNWARD = "downward";
	
	public static final String DATECONVERTER = "dateconverter";
	
	/**
	 * Set by init from the DatasetFactory singleton; the accessors that read configuration
	 * dereference it, so they throw NullPointerException if called before init.
	 */
	StructuredProperties structProp = null;
	/**
	 * Holds "static", "dynamic" or "single", and defaults to "single" when no type entry exists;
	 * any other value matches no branch in init, and createDataset then returns null.
	 */
	String type = null;
	/**
	 * Filled only for the static type, in the order the section lists its elements.
	 */
	DatasetInfo[] setDatasetInfos = null;
	DatasetInfo dynDatasetInfo = null;
	/**
	 * Example: dataset "customers" gives "datasetinfo.customers", which every section path below
	 * is appended to.
	 */
	String prefix = null;
	/**
	 * Both synchronizers are created by reflection in init and stay null if loading fails.
	 */
	DatasetSynchronizer upwardSync = null;
	DatasetSynchronizer downwardSync = null;
	/**
	 * Persists across calls until reset, and is read only by getSelectWhere.
	 */
	String whereExtension = null;
	
	/**
	 * @see com.cyvalio.tools.dataset.DatasetInfo#init(java.lang.String)
	 */
	@Override
	public void init(String datasetName) {
		super.init(datasetName);
		
		structProp = DatasetFactory.Singleton().getStructuredProperties();

		// The comparison with the type constants below is case-sensitive, so "Static" would not
		// match the static branch.
		type = structProp.getValue(DATASETINFO_PREFIX, datasetName, SECTION_TYPE);
		if (type == null)
			type = TYPE_SINGLE;
		
		prefix = DATASETINFO_PREFIX + "." + datasetName;
		if (type.equals(TYPE_STATIC)) {
			// Each child is initialised with just its element name, so its prefix becomes
			// "datasetinfo.<child>" at the top level, not a path under this dataset; a child may
			// itself be static or dynamic, which makes the build recursive.
			String [] elements = structProp.getSectionElements(prefix + "." + DATASETINFO_PREFIX);
			setDatasetInfos = new DatasetInfo[elements.length];
			for (int i = 0; i < elements.length; i++) {
				setDatasetInfos[i] = new JDBCDatasetInfo();
				setDatasetInfos[i].init(elements[i]);
			}
		} else if (type.equals(TYPE_DYNAMIC)) {
			// The "datasetinfo" entry names another dataset definition, which becomes the single
			// child info.
			String dynDatasetName = structProp.getValue(DATASETINFO_PREFIX, datasetName, SECTION_DATASETINFO);
			dynDatasetInfo = new JDBCDatasetInfo();
			dynDatasetInfo.init(dynDatasetName);
			
			String syncUpward = structProp.getValue(DATASETINFO_PREFIX, datasetName, SECTION_SYNCCLASS + "." + UPWARD);
			String syncDownward = structProp.getValue(DATASETINFO_PREFIX, datasetName, SECTION_SYNCCLASS + "." + DOWNWARD);
			// Both classes need a public no-argument constructor; if the upward class fails, the
			// downward one is never tried, and the exception is only printed, so init still
			// returns normally.
			try {
				upwardSync = (DatasetSynchronizer) Class.forName(syncUpward).newInstance();
				downwardSync = (DatasetSynchronizer) Class.forName(syncDownward).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * @see com.cyvalio.tools.dataset.DatasetInfo#createDataset(java.util.Hashtable)
	 */
	@Override
	public AbstractDataset createDataset(Hashtable params) {
		AbstractDataset dataset = null;
		// Every child dataset is built now with the same params, in child order.
		if (type.equals(TYPE_STATIC)) {
			Vector datasets = new Vector();
			for (int i = 0; i < setDatasetInfos.length; i++)
				datasets.addElement(setDatasetInfos[i].createDataset(params));
			dataset = new DatasetSet(this,params,datasets);			
		} else if (type.equals(TYPE_DYNAMIC)) 
			dataset = new DynamicDatasetSet(this,dynDatasetInfo,params,upwardSync,downwardSync);
		else if (type.equals(TYPE_SINGLE)) {
			JDBCDataset jds = new JDBCDataset(this,params);
			// Each element under prefix.virtualrow becomes a row created by jds; a column gets a
			// value only when prefix.virtualrow.<element> has a "column" entry for that column's
			// name, and otherwise it keeps what createRow gave it.
			if (structProp.hasSection(prefix+"."+VIRTUALROW)) {
				Vector top = new Vector();
				Vector bottom = new Vector();
				String [] elements = structProp.getSectionElements(prefix+"."+VIRTUALROW);
				for (int i=0;i<elements.length;i++) {
					DatasetRow dsRow = jds.createRow();
					for (int j=0;j<dsRow.getNumberColumns();j++) {
						DatasetRowColumn dsRowColumn = dsRow.getDatasetRowColumn(j);
						String value = structProp.getValue(prefix+"."+VIRTUALROW+"."+elements[i],"column",dsRowColumn.getDatasetColumn().getName());
						if (value != null)
							dsRowColumn.setValue(value);					
					}
					// Only the exact value "bottom" puts a row at the end; a missing or other
					// value puts it at the top. Example: r1 with position=bottom and r2 with no
					// position give bottom=[r1] and top=[r2].
					String pos = structProp.getValue(prefix+"."+VIRTUALROW,elements[i],POSITION);
					if (pos != null && pos.equals(BOTTOM))
						bottom.addElement(dsRow);
					else
						top.addElement(dsRow);
				}
				jds.setVirtualRows(top,bottom);
			}						
			dataset = jds;
		}
		// Null when the type matched none of the three branches.
		return dataset;
	}

	public String getDateConverter() {
		return structProp.getValue(DATASETINFO_PREFIX, getDatasetName(), DATECONVERTER);
	}
	
	/**
	 * These element names serve as the select list and as the names looked up for per-column
	 * expressions.
	 */
	@Override
	public String [] getSelectColumns() {
		return structProp.getSectionElements(prefix+"."+OPERATION_SELECT+"."+SECTION_COLUMN);
	}

	public String [] getSelectTables() {
		return structProp.getSectionElements(prefix+"."+OPERATION_SELECT+"."+SECTION_TABLE);
	}

	/**
	 * Affects getSelectWhere and so getSelectDatasetStatement, but not getSelectRowStatement.
	 */
	public void setWhereExtension(String whereExtension) {
		this.whereExtension = whereExtension;
	}
	
	/**
	 * The configured where clause and the extension are each bracketed and joined with AND.
	 * Example: "c.active=1" plus extension "c.id=5" gives "(c.active=1) AND (c.id=5)". If only
	 * one of them is set, it is returned alone. If neither is set, the result is null and no
	 * WHERE is emitted.
	 */
	public String getSelectWhere() {
		String where = structProp.getValue(prefix,OPERATION_SELECT,SECTION_WHERE);
		if (whereExtension != null) {
			if (where != null)
				where = "(" + where + ") AND ("+whereExtension+")";
			else
				where = whereExtension;
		}
		return where;
	}

	public String getSelectHaving() {
		return structProp.getValue(prefix,OPERATION_SELECT,SECTION_HAVING);
	}
	
	public String [] getSelectKeys() {
		return structProp.getSectionElements(prefix+"."+OPERATION_SELECT+"."+SECTION_KEY);
	}

	/**
	 * Overwrites the caller's array in place wherever select.key.<key> has a "map" entry, and
	 * returns that same array. Example: ["id"] with map=c.id becomes ["c.id"].
	 */
	public String [] getSelectKeyMaps(String [] keys) {
		for (int i=0;i<keys.length;i++) {
			String key = structProp.getValue(prefix,OPERATION_SELECT+"."+SECTION_KEY+"."+keys[i],KEY_MAP);
			if (key != null)
				keys[i] = key;
		}
		return keys;
	}
	
	public String [] getSelectOrder() {
		return structProp.getSectionElements(prefix+"."+OPERATION_SELECT+"."+SECTION_ORDER);
	}

	public String [] getSelectParams() {
		return structProp.getSectionElements(prefix+"."+OPERATION_SELECT+"."+SECTION_PARAM);
	}

	public String [] getInsertColumns() {
		return structProp.getSectionElements(prefix+"."+OPERATION_INSERT+"."+SECTION_COLUMN);
	}

	public String getInsertTable() {
		return structProp.getValue(prefix,OPERATION_INSERT,SECTION_TABLE);
	}

	/**
	 * Same in-place replacement as getSelectKeyMaps, reading "map" under insert.column.<column>.
	 */
	public String [] getInsertColumnMaps(String [] columns) {
		for (int i=0;i<columns.length;i++) {
			String key = structProp.getValue(prefix,OPERATION_INSERT+"."+SECTION_COLUMN+"."+columns[i],KEY_MAP);
			if (key != null)
				columns[i] = key;
		}
		return columns;
	}
	
	public String [] getUpdateColumns() {
		return structProp.getSectionElements(prefix+"."+OPERATION_UPDATE+"."+SECTION_COLUMN);
	}

	/**
	 * Update table, keys and key maps are configured per column, under update.column.<column>.
	 */
	public String getUpdateTable(String column) {
		return structProp.getValue(prefix,OPERATION_UPDATE+"."+SECTION_COLUMN+"."+column,SECTION_TABLE);
	}
	
	public String [] getUpdateKeys(String column) {
		return structProp.getSectionElements(prefix+"."+OPERATION_UPDATE+"."+SECTION_COLUMN+"."+column+"."+SECTION_KEY);
	}

	public String [] getUpdateKeyMaps(String column, String [] keys) {
		for (int i=0;i<keys.length;i++) {
			String key = structProp.getValue(prefix,OPERATION_UPDATE+"."+SECTION_COLUMN+"."+column+"."+SECTION_KEY+"."+keys[i],KEY_MAP);
			if (key != null)
				keys[i] = key;
		}
		return keys;
	}
	
	public String [] getDeleteColumns() {
		return structProp.getSectionElements(prefix+"."+OPERATION_DELETE+"."+SECTION_COLUMN);
	}

	public String getDeleteTable() {
		return structProp.getValue(prefix,OPERATION_DELETE,SECTION_TABLE);
	}
	
	public String [] getDeleteKeys() {
		return structProp.getSectionElements(prefix+"."+OPERATION_DELETE+"."+SECTION_KEY);
	}

	public String [] getDeleteKeyMaps(String [] keys) {
		for (int i=0;i<keys.length;i++) {
			String key = structProp.getValue(prefix,OPERATION_DELETE+"."+SECTION_KEY+"."+keys[i],KEY_MAP);
			if (key != null)
				keys[i] = key;
		}
		return keys;
	}
	
	/**
	 * startsWith is a plain prefix test, so "$" is literal: "ref$orders" matches and
	 * getDatasetInfoNameFromRef then yields "orders"; a null argument throws NullPointerException.
	 */
	public boolean isDatasetInfoRef(String columnExpr) {
		return columnExpr.startsWith(REF_PATTERN);
	}
	
	public String getDatasetInfoNameFromRef(String columnExpr) {
		return columnExpr.substring(REF_PATTERN.length());
	}

	/**
	 * Builds the full query from the select section. The clauses are appended in the order WHERE,
	 * HAVING, ORDER BY, each only when its value is non-null.
	 */
	public String getSelectDatasetStatement() {
		String[] columns = getSelectColumns();
		String[] tables = getSelectTables();
		String where = getSelectWhere();
		String[] order = getSelectOrder();
		String having = getSelectHaving();

		StringBuffer b = new StringBuffer(100);
		b.append("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) b.append(",");
			// An expression is written before the column name, so the name acts as its alias.
			// Example: expression "count(*)" with column "n" gives "count(*) n".
			String expression = structProp.getValue(prefix+"."+OPERATION_SELECT+"."+SECTION_COLUMN,columns[i],COLUMN_EXPRESSION);
			if (expression != null)
				b.append(expression+" ");
			b.append(columns[i]);
		}
		b.append(" FROM ");
		for (int i = 0; i < tables.length; i++) {
			if (i > 0) b.append(",");
			b.append(tables[i]);
		}
		if (where != null)
			b.append(" WHERE " + where);
		if (having != null)
			b.append(" HAVING " + having);
		// ORDER BY is added only when getSelectOrder returns a non-null array; items are separated
		// by commas without spaces.
		if (order != null) {
			b.append(" ORDER BY ");
			for (int i = 0; i < order.length; i++) {
				if (i > 0) b.append(",");
				b.append(order[i]);
			}
		}
		
		return b.toString();
	}

	/**
	 * Uses the same column and table lists as the dataset query but ignores the configured where,
	 * the extension, having and order; the WHERE holds one "?" per unmapped select key. Example:
	 * keys [a,b] give " WHERE a = ? AND b = ? ".
	 */
	public String getSelectRowStatement() {
		String[] keys = getSelectKeys();
		String[] columns = getSelectColumns();
		String[] tables = getSelectTables();

		StringBuffer b = new StringBuffer(100);
		b.append("SELECT ");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) b.append(",");
			String expression = structProp.getValue(prefix+"."+OPERATION_SELECT+"."+SECTION_COLUMN,columns[i],COLUMN_EXPRESSION);
			if (expression != null)
				b.append(expression+" ");
			b.append(columns[i]);
		}
		b.append(" FROM ");
		for (int i = 0; i < tables.length; i++) {
			if (i > 0) b.append(",");
			b.append(tables[i]);
		}

		// Keys
		if (keys != null) {
			b.append(" WHERE ");
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) b.append(" AND ");
				b.append(keys[i] + " = ? ");
			}
		}

		return b.toString();
	}

	/**
	 * Column names come first, then one value per column: its expression if configured, else "?".
	 * Example: columns [id,created] with created expression "now()" give "INSERT INTO t
	 * (id,created) VALUES (?,now())", so only id is bound.
	 */
	public String getInsertStatement() {
		String[] columns = getInsertColumns();
		String table = getInsertTable();

		StringBuffer b = new StringBuffer(100);
		b.append("INSERT INTO " + table + " (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) b.append(",");
			b.append(columns[i]);
		}
		b.append(") VALUES (");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) b.append(",");
			String expression = structProp.getValue(prefix+"."+OPERATION_INSERT+"."+SECTION_COLUMN,columns[i],COLUMN_EXPRESSION);
			if (expression != null)
				b.append(expression);
			else
				b.append("?");
		}
		b.append(")");
		return b.toString();
	}

	public String getDeleteStatement() {
		String[] keys = getDeleteKeys();
		String table = getDeleteTable();

		StringBuffer b = new StringBuffer(100);
		// If the delete section has no table entry, the string "null" is concatenated here.
		b.append("DELETE FROM " + table);

		// Each key compares with its expression from delete.key when set, or with "?" otherwise;
		// callers bind the placeholders in key order.
		if (keys != null) {
			b.append(" WHERE ");
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) b.append(" AND ");
				b.append(keys[i] + " = ");
				String expression = structProp.getValue(prefix+"."+OPERATION_DELETE+"."+SECTION_KEY,keys[i],KEY_EXPRESSION);
				if (expression != null)
					b.append(expression + " ");
				else
					b.append("? ");
			}
		}
		return b.toString();
	}

	public String getUpdateStatement(String updateColumn) {
		String[] keys = getUpdateKeys(updateColumn);
		String table = getUpdateTable(updateColumn);

		StringBuffer b = new StringBuffer(100);
		b.append("UPDATE " + table + " SET ");
		// The optional "column" entry names the real target column, so a logical name can be
		// updated under another name. Example: updateColumn "name" with column=c_name and key id
		// gives "UPDATE customer SET c_name = ? WHERE id = ? ".
		String column = structProp.getValue(prefix+"."+OPERATION_UPDATE+"."+SECTION_COLUMN,updateColumn,SECTION_COLUMN);
		String expression = structProp.getValue(prefix+"."+OPERATION_UPDATE+"."+SECTION_COLUMN,updateColumn,COLUMN_EXPRESSION);
		if (column != null)
			b.append(column + " = ");
		else
			b.append(updateColumn + " = ");
		if (expression != null)
			b.append(expression);
		else
			b.append("?");
		// The SET placeholder comes before all key placeholders, so binding starts with the new
		// value; the expression variable is reused here for per-key expressions under
		// update.column.<column>.key.
		if (keys != null) {
			b.append(" WHERE ");
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) b.append(" AND ");
				b.append(keys[i] + " = ");
				expression = structProp.getValue(prefix+"."+OPERATION_UPDATE+"."+SECTION_COLUMN+"."+updateColumn+"."+SECTION_KEY,keys[i],KEY_EXPRESSION);
				if (expression != null)
					b.append(expression + " ");
				else
					b.append("? ");
			}
		}
		return b.toString();
	}
}
