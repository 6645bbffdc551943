/*
 * Describes a three-column result dataset, giving its select column names, which are also the XML
 * attribute names ResultDataset reads, along with their display headers in the same order.
 * createDataset takes the source document from the context under the DOCUMENT key.
 */
package com.cyvalio.admin.explorer.ccf;

import com.cyvalio.tools.dataset.AbstractDataset;
import com.cyvalio.tools.dataset.DatasetInfo;

import java.util.Hashtable;

import org.dom4j.Document;

public class ResultDatasetInfo extends DatasetInfo
{
  public static final String ID = "index";
  public static final String KEY = "message-key";
  public static final String TYPE = "type";
  public static final String DOCUMENT = "document";

  public static final String[] selColumns =
      { ID, KEY, TYPE };

  public static final String[] header =
      { "Index", "Message Key", "Message Type" };

  Document document = null;

  public AbstractDataset createDataset(Hashtable context)
  {
    // If the context has no such key, the document is null and the dataset loads no rows.
    document = (Document) context.get(DOCUMENT);
    return new ResultDataset(this, document);
  }

  public String[] getSelectColumns()
  {
    return selColumns;
  }
}
