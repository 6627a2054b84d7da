/*
 * Defines the common base for the search panels shown in the search window, which holds the main
 * frame, the search frame and the two data clients that each panel uses.
 */
package edu.telravel.designer.client.searchReplaceUI;

import edu.telravel.designer.client.mainGUI.MainDesignerFrame;
import edu.telravel.designer.client.proxy.DesignerDataClient;
import edu.telravel.designer.client.proxy.SearchClient;
import edu.telravel.designer.shared.designerobject.InstrumentData;

import javax.swing.JFrame;
import javax.swing.JPanel;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class DesignerSearchPanel extends JPanel {

  @NonNull protected final MainDesignerFrame mainFrame;

  @NonNull protected final JFrame searchFrame;

  @NonNull protected final DesignerDataClient designerDataClient;

  @NonNull protected final SearchClient searchClient;

  /**
   * Implementations receive the instrument to search within; the report and cleanup calls act on
   * whatever that load left in the panel.
   */
  public abstract void fillData(InstrumentData instrumentData);

  public abstract void cleanUpData();

  public abstract String getResultReport();

}
