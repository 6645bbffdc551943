/*
 * Gives a dataset table model alternating row backgrounds through JIDE's StyleModel. The grid
 * calls getCellStyleAt for each cell and gets back one shared CellStyle that is overwritten on
 * every call.
 */
package com.cyvalio.tools.dataset.model;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.cyvalio.tools.dataset.AbstractDataset;

import java.awt.Color;

public class StyledDatasetTableModel extends DatasetTableModel implements StyleModel
{

    protected final Color BACKGROUND1 = new Color(253, 253, 210);
    protected final Color BACKGROUND2 = new Color(255, 255, 255);

    /**
     * This one instance is reused for every cell, so callers must not keep it past the next call.
     */
    CellStyle cellStyle = new CellStyle();

    public StyledDatasetTableModel(String displayName, AbstractDataset dataset) {
        super(displayName, dataset);
    }

    @Override
    public CellStyle getCellStyleAt(int rowIndex, int colIndex) {
        cellStyle.setHorizontalAlignment(-1);
        cellStyle.setForeground(Color.black);

        // Even rows (0, 2, …) get BACKGROUND1 and odd rows get BACKGROUND2; colIndex plays no
        // part.
        if (rowIndex % 2 == 0)
            cellStyle.setBackground(BACKGROUND1);
        else
            cellStyle.setBackground(BACKGROUND2);

        return cellStyle;
    }

    @Override
    public boolean isCellStyleOn() {
        return true;
    }
}
