/*
 * Builds an in-memory dataset from a dom4j document, one row per child element of the root,
 * copying that element's index, message-key and type attributes into the row's columns. The
 * constructor only stores the document, so rows stay empty until loadDataset runs, and setDocument
 * runs it right away. loadDataset fires a DatasetEvent before it clears the rows and two more once
 * refilling is done. Every row accessor reads the same Vector that loadDataset fills.
 */
package com.cyvalio.admin.explorer.ccf;

import com.cyvalio.tools.dataset.AbstractDataset;
import com.cyvalio.tools.dataset.DatasetInfo;
import com.cyvalio.tools.dataset.DatasetRow;
import com.cyvalio.tools.dataset.DatasetRowColumn;
import com.cyvalio.tools.dataset.event.DatasetEvent;

import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.Element;

public class ResultDataset extends AbstractDataset
{
  Document document = null;
  Vector datasetRows = new Vector();

  public ResultDataset(DatasetInfo info, Document document)
  {
    super(info, null);
    this.document = document;
  }

  public void setDocument(Document document)
  {
    this.document = document;
    loadDataset();
  }

  public void subtractRows(Vector v)
  {
  }

  public void loadDataset()
  {
    // This first event carries the row count from before the clear, so listeners learn how many
    // rows are being dropped.
    fireDatasetEvent(new DatasetEvent(this, 3, -1, -1, datasetRows.size()));
    datasetRows.clear();
    // A null document leaves the dataset empty, but the closing events are still fired.
    if (document != null)
    {
      Iterator iter = document.getRootElement().elementIterator();
      while (iter.hasNext())
      {
        Element element = (Element) iter.next();
        DatasetRow datasetRow = createRow();
        // Each child element must carry all three attributes. If one is missing, attribute()
        // returns null and the getValue call throws, which stops the load partway through.
        datasetRow.getDatasetRowColumn(ResultDatasetInfo.ID).setValue(element.attribute(ResultDatasetInfo.ID).getValue());
        datasetRow.getDatasetRowColumn(ResultDatasetInfo.KEY).setValue(element.attribute(ResultDatasetInfo.KEY).getValue());
        datasetRow.getDatasetRowColumn(ResultDatasetInfo.TYPE).setValue(element.attribute(ResultDatasetInfo.TYPE).getValue());

        datasetRows.addElement(datasetRow);

      }
    }
    fireDatasetEvent(new DatasetEvent(this, 4, -1, -1, -1));
    fireDatasetEvent(new DatasetEvent(this, 0, -1, -1, -1));
  }

  public void loadRow(int i)
  {
  }

  public void loadRows(int i0, int i1)
  {
  }

  public Vector getDatasetRows()
  {
    return datasetRows;
  }

  public int getNumberDatasetRows()
  {
    return datasetRows.size();
  }

  public DatasetRow getDatasetRow(int i)
  {
    return (DatasetRow) datasetRows.elementAt(i);
  }

  public DatasetRow getLastDatasetRow()
  {
    return null;
  }

  public int getDatasetRowIndex(DatasetRow datasetRow)
  {
    return datasetRows.indexOf(datasetRow);
  }

  public boolean hasDatasetRow(DatasetRow datasetRow)
  {
    return datasetRows.indexOf(datasetRow) != -1;
  }

  /**
   * Scans in order using the given row's equals and returns the first matching index, or -1. A
   * null argument throws NullPointerException, where the indexOf-based methods above would simply
   * return -1 or false.
   */
  public int findDatasetRowIndex(DatasetRow datasetRow)
  {
    int idx = -1;
    for (int i = 0; i < datasetRows.size(); i++)
      if (datasetRow.equals(datasetRows.elementAt(i)))
      {
        idx = i;
        break;
      }
    return idx;
  }

  /**
   * Creates one DatasetRowColumn for each dataset column, in column order, so a new row matches
   * the column layout of the DatasetInfo.
   */
  public DatasetRow createRow()
  {
    Vector columns = new Vector();
    for (int i = 0; i < getNumberDatasetColumns(); i++)
      columns.addElement(new DatasetRowColumn(getDatasetColumn(i)));
    return new DatasetRow(columns);
  }

  public void addRow(DatasetRow datasetRow) throws Exception
  {
  }

  public void addRowDatabaseOnly(DatasetRow datasetRow) throws Exception
  {
  }

  public void deleteRow(int i) throws Exception
  {
  }

  public void updateRow(int i) throws Exception
  {
  }
}
