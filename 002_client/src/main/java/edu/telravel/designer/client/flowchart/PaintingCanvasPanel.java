/*
 * Renders a question flow chart into an off-screen image and shows it centred in a Swing panel,
 * with tooltips and a lookup of the box under a point. paintCanvas fetches chart data for
 * instrumentId and selectedQNameList, sizes the image and stacks one region per item.
 * paintQuexFlowChartData draws each region with incoming boxes on the left, the main box in the
 * middle and outgoing boxes on the right. Every drawn box is recorded in allQuexRectangleList in
 * image coordinates. paintComponent centres the image and saves that offset, which
 * getQuexRectangleRecordByXY, and through it contains, subtracts to map panel points onto the
 * boxes.
 */
package edu.telravel.designer.client.flowchart;

import edu.telravel.designer.client.proxy.FlowChartClient;
import edu.telravel.designer.client.util.GUI;
import edu.telravel.designer.shared.designerobject.NameValuePair;
import edu.telravel.designer.shared.designerobject.QuexFlowChartData;
import edu.telravel.designer.shared.utility.ConstantValues;
import edu.telravel.designer.shared.utility.ListUtil;
import edu.telravel.designer.shared.utility.NVL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import lombok.Setter;

public class PaintingCanvasPanel extends JPanel {

    private final FlowChartClient flowChartClient = new FlowChartClient();
    /**
     * Every box drawn by the latest paintCanvas call, in drawing order. It is cleared at the start
     * of that call and used for hit testing, where the first box containing a point wins.
     */
    private final List<QuexRectangleRecord> allQuexRectangleList = new ArrayList<>();

    private static final int GAP_BETWEEN_ROWS = 20;
    private static final int IMAGE_WIDTH = 700;
    /**
     * Kept between calls and reused while the computed size is unchanged. It stays null until
     * paintCanvas first runs, and until then writeCanvasToFile throws.
     */
    private BufferedImage bufferedImage;
    /**
     * Position of the image's top-left corner inside the panel, set by paintComponent; it is
     * negative when the panel is smaller than the image.
     */
    private int imageOffsetX = 0;
    private int imageOffsetY = 0;
    /**
     * Name of the box the tooltip was last built for, so a tooltip is fetched again only when the
     * pointer reaches a differently named box.
     */
    private String mouseInQName = "";

    @Setter
    private int instrumentId;
    @Setter
    private List<String> selectedQNameList;

    public PaintingCanvasPanel() {
    }

    public void paintCanvas() {
        List<QuexFlowChartData> quexFlowChartDataList = null;
        // A failed fetch is logged rather than thrown, and the list then goes through
        // ListUtil.nvlList before it is used.
        try {
            quexFlowChartDataList = flowChartClient.getQuexFlowChartDataList(instrumentId, selectedQNameList);
        } catch (Exception ex) {
            GUI.log(ex);
        }
        quexFlowChartDataList = ListUtil.nvlList(quexFlowChartDataList);
        allQuexRectangleList.clear();
        // Totals the heights of all regions before drawing, using the same rule as
        // paintQuexFlowChartData: the larger of the in and out counts (at least 1), times 2, plus
        // 1, gives the number of GAP_BETWEEN_ROWS rows. For 2 incoming and 3 outgoing questions
        // that is 7 * 20 = 140 pixels.
        int imageHeight = 0;
        for (QuexFlowChartData quexFlowChartData : quexFlowChartDataList) {
            List<NameValuePair> inQuexNvpList = quexFlowChartData.getInQuexNameTypePairList();
            List<NameValuePair> outQuexNvpList = quexFlowChartData.getOutQuexNameTypePairList();
            int totalInQ = inQuexNvpList.size();
            int totalOutQ = outQuexNvpList.size();
            int totalQNum = Math.max(totalInQ, totalOutQ);
            if (totalQNum == 0) {
                totalQNum = 1;
            }
            imageHeight += (totalQNum * 2 + 1) * GAP_BETWEEN_ROWS;
        }
        // A new image is made only when the size changes; otherwise the old one is reused and
        // wiped by the white fill below. The height is clamped to 1 because BufferedImage rejects
        // a zero height, which an empty data list gives.
        if (bufferedImage == null || (bufferedImage.getHeight() != imageHeight) || (bufferedImage.getWidth() != IMAGE_WIDTH)) {
            bufferedImage = new BufferedImage(IMAGE_WIDTH, Math.max(imageHeight, 1), BufferedImage.TYPE_INT_RGB);
        }
        setPreferredSize(new Dimension(IMAGE_WIDTH, imageHeight));

        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, IMAGE_WIDTH, bufferedImage.getHeight());
        // Each region starts where the previous one ended, since paintQuexFlowChartData returns
        // the height it used.
        int verticalOffset = 0;
        for (QuexFlowChartData quexFlowChartData : quexFlowChartDataList) {
            verticalOffset += paintQuexFlowChartData(g2d, quexFlowChartData, verticalOffset);
        }
        g2d.dispose();
    }

    /**
     * Lays out one region whose top is at verticalOffset and returns its height, or 0 for null
     * data. The columns are fixed: incoming boxes at x 20, the main box at x 240 and outgoing
     * boxes at x 460, each 200 wide, so the right column ends at 660, inside IMAGE_WIDTH. Each box
     * gets its final position, is drawn and is then appended to allQuexRectangleList.
     */
    private int paintQuexFlowChartData(final Graphics2D g2d, final QuexFlowChartData quexFlowChartData, final int verticalOffset) {
        if (quexFlowChartData == null) {
            return 0;
        }
        List<QuexRectangleRecord> inQObjectList = makeQuexRectangleList(quexFlowChartData.getInQuexNameTypePairList());
        QuexRectangleRecord mainQObject = new QuexRectangleRecord(NVL.nvl(quexFlowChartData.getMainQuexName()), Color.RED);
        List<QuexRectangleRecord> outQObjectList = makeQuexRectangleList(quexFlowChartData.getOutQuexNameTypePairList());

        int totalInQuexNum = inQObjectList.size();
        int totalOutQuexNum = outQObjectList.size();
        // A side is at least three rows tall even with no questions, so the main box always has a
        // free row above and below it.
        int totalHeightInQuex = Math.max((totalInQuexNum * 2 + 1), 3) * GAP_BETWEEN_ROWS;
        int totalHeightOutQuex = Math.max((totalOutQuexNum * 2 + 1), 3) * GAP_BETWEEN_ROWS;
        int regionHeight = Math.max(totalHeightInQuex, totalHeightOutQuex);

        // Centres the main box vertically. With regionHeight 140 its top is at 60 and its middle
        // at 70, which equals regionHeight / 2, where the connector lines meet.
        Point mainQuexUpLeftPoint = new Point(QuexRectangleRecord.DEFAULT_WIDTH + GAP_BETWEEN_ROWS * 2, (regionHeight - GAP_BETWEEN_ROWS) / 2 + verticalOffset);
        mainQObject.setPosition(mainQuexUpLeftPoint);

        // Height of the stacked incoming boxes with one gap between neighbours. It uses
        // GAP_BETWEEN_ROWS as the box height, which equals QuexRectangleRecord.DEFAULT_HEIGHT. For
        // 2 boxes this is 60, so in a 140-pixel region the boxes start at 40 and 80, centred.
        int totalInHeight = totalInQuexNum * GAP_BETWEEN_ROWS + (totalInQuexNum - 1) * GAP_BETWEEN_ROWS;
        int offset = 0;
        for (QuexRectangleRecord inQuexRectangle : inQObjectList) {
            Point inQuexUpLeftPoint = new Point(GAP_BETWEEN_ROWS, (regionHeight - totalInHeight) / 2 + (offset * inQuexRectangle.getHeight() + offset * GAP_BETWEEN_ROWS));
            inQuexRectangle.setPosition(inQuexUpLeftPoint.x, inQuexUpLeftPoint.y + verticalOffset);
            drawQuexRectangle(g2d, inQuexRectangle);
            allQuexRectangleList.add(inQuexRectangle);

            //draw the line from current question to the main question
            Point inQuexHorizontalLineSP = new Point(inQuexRectangle.getX() + inQuexRectangle.getWidth(), inQuexRectangle.getY() + inQuexRectangle.getHeight() / 2);
            // The connector leaves the box's right middle and turns halfway between the box's
            // right edge (220) and the main box's left edge (240), at x 230.
            Point inQuexHorizontalLineEP = new Point(inQuexHorizontalLineSP.x + (mainQuexUpLeftPoint.x - inQuexHorizontalLineSP.x) / 2, inQuexHorizontalLineSP.y);
            Point inQuexMiddleLeftPoint = new Point(inQuexHorizontalLineEP.x, regionHeight / 2 + verticalOffset);
            g2d.setColor(Color.black);
            g2d.drawLine(inQuexHorizontalLineSP.x, inQuexHorizontalLineSP.y, inQuexHorizontalLineEP.x, inQuexHorizontalLineEP.y);
            // Only the outermost boxes draw a vertical run to the region's middle. Because the
            // stack is centred, these two runs pass through the junctions of every box between
            // them. With a single box, both tests hit that same box.
            if (offset == 0 || offset == (totalInQuexNum - 1)) {
                g2d.drawLine(inQuexHorizontalLineEP.x, inQuexHorizontalLineEP.y, inQuexMiddleLeftPoint.x, inQuexMiddleLeftPoint.y);
            }
            // The horizontal into the main box's left middle is shared by all incoming boxes, so
            // it is drawn once.
            if (offset == 0) {
                g2d.drawLine(inQuexMiddleLeftPoint.x, inQuexMiddleLeftPoint.y, mainQuexUpLeftPoint.x, mainQuexUpLeftPoint.y + inQuexRectangle.getHeight() / 2);
            }
            offset++;
        }

        drawQuexRectangle(g2d, mainQObject);
        allQuexRectangleList.add(mainQObject);
        int totalOutHeight = totalOutQuexNum * GAP_BETWEEN_ROWS + (totalOutQuexNum - 1) * GAP_BETWEEN_ROWS;

        offset = 0;
        for (QuexRectangleRecord outQuexRectangle : outQObjectList) {
            // Outgoing boxes mirror the incoming layout at x 60 + 400 = 460. With 3 boxes in 140
            // pixels, totalOutHeight is 100, giving tops at 20, 60 and 100.
            Point outQuexUpLeftPoint = new Point((GAP_BETWEEN_ROWS * 3 + QuexRectangleRecord.DEFAULT_WIDTH * 2), (regionHeight - totalOutHeight) / 2 + (offset * outQuexRectangle.getHeight() + offset * GAP_BETWEEN_ROWS));
            outQuexRectangle.setPosition(outQuexUpLeftPoint.x, outQuexUpLeftPoint.y + verticalOffset);
            drawQuexRectangle(g2d, outQuexRectangle);
            allQuexRectangleList.add(outQuexRectangle);

            Point outQuexHorizontalLineSP = new Point(outQuexRectangle.getX(), outQuexRectangle.getY() + outQuexRectangle.getHeight() / 2);
            // The junction is halfway between the outgoing box's left edge (460) and the main
            // box's right edge (240 + 200 = 440), so at x 450.
            Point outQuexHorizontalLineEP = new Point(outQuexHorizontalLineSP.x - (outQuexHorizontalLineSP.x - (mainQuexUpLeftPoint.x + outQuexRectangle.getWidth())) / 2, outQuexHorizontalLineSP.y);
            Point outQuexMiddleRightPoint = new Point(outQuexHorizontalLineEP.x, regionHeight / 2 + verticalOffset);
            g2d.setColor(Color.black);
            g2d.drawLine(outQuexHorizontalLineSP.x, outQuexHorizontalLineSP.y, outQuexHorizontalLineEP.x, outQuexHorizontalLineEP.y);
            if (offset == 0 || offset == (totalOutQuexNum - 1)) {
                g2d.drawLine(outQuexHorizontalLineEP.x, outQuexHorizontalLineEP.y, outQuexMiddleRightPoint.x, outQuexMiddleRightPoint.y);
            }
            if (offset == 0) {
                g2d.drawLine(outQuexMiddleRightPoint.x, outQuexMiddleRightPoint.y, mainQuexUpLeftPoint.x + outQuexRectangle.getWidth(), mainQuexUpLeftPoint.y + outQuexRectangle.getHeight() / 2);
            }
            offset++;
        }
        // With both sides empty this is 60 pixels, the same height paintCanvas reserved for the
        // item.
        return regionHeight;
    }

    /**
     * Incoming and outgoing questions share this mapping: a pair whose value equals 2 gets a green
     * outline and any other value gets blue, while the main box is red.
     */
    private List<QuexRectangleRecord> makeQuexRectangleList(final List<NameValuePair> quexList) {
        return quexList.stream().map(quexNvp -> {
            boolean isJump = (quexNvp.getValue() == 2);
            Color color = (isJump) ? Color.GREEN : Color.BLUE;
            return new QuexRectangleRecord(quexNvp.getName(), color);
        }).collect(Collectors.toList());
    }

    private void drawQuexRectangle(final Graphics2D g2d, final QuexRectangleRecord quexRectangle) {
        g2d.setColor(Color.black);
        // The label starts 5 pixels in and sits on a baseline three quarters down the box, 15
        // pixels for the default height. It is drawn in black before the colour switches to the
        // box's own for the outline.
        g2d.drawString(quexRectangle.getQName(), quexRectangle.getX() + 5, quexRectangle.getY() + quexRectangle.getHeight() * 3 / 4);
        g2d.setColor(quexRectangle.getColor());
        g2d.drawRect(quexRectangle.getX(), quexRectangle.getY(), quexRectangle.getWidth(), quexRectangle.getHeight());
    }

    /**
     * Takes panel coordinates and shifts them by the offset saved in the last paintComponent. It
     * returns the first recorded box that strictly contains the point, or null. Before any paint,
     * both offsets are 0.
     */
    public QuexRectangleRecord getQuexRectangleRecordByXY(final int x, final int y) {
        int translatedX = x - imageOffsetX;
        int translatedY = y - imageOffsetY;
        for (QuexRectangleRecord quexRect : allQuexRectangleList) {
            if (quexRect.contains(translatedX, translatedY)) {
                return quexRect;
            }
        }
        return null;
    }

    @Override
    public boolean contains(final int x, final int y) {
        QuexRectangleRecord mouseInQuexRecord = getQuexRectangleRecordByXY(x, y);
        if (mouseInQuexRecord != null) {
            String qName = NVL.nvl(mouseInQuexRecord.getQName());
            if (!qName.equals(mouseInQName)) {
                setToolTipText(getQuexTooltip(qName));
                mouseInQName = qName;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the tooltip from flowChartClient with each ConstantValues.LINEFEED replaced by a
     * space. Any failure is logged and gives an empty string.
     */
    private String getQuexTooltip(final String qName) {
        String tooltip = "";
        try {
            tooltip = flowChartClient.getQuestionToolTip(instrumentId, qName);
            if (tooltip.contains(ConstantValues.LINEFEED)) {
                tooltip = tooltip.replace(ConstantValues.LINEFEED, " ");
            }
        } catch (Exception ex) {
            GUI.log(ex);
        }
        return tooltip;
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        if (bufferedImage != null) {
            imageOffsetX = (getWidth() - bufferedImage.getWidth()) / 2;
            imageOffsetY = (getHeight() - bufferedImage.getHeight()) / 2;
            g2d.drawImage(bufferedImage, imageOffsetX, imageOffsetY, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
        }
    }

    /**
     * Saves the last painted image as JPEG; the image is RGB with no alpha channel, which JPEG
     * cannot store. Throws IOException when nothing has been painted yet.
     */
    public void writeCanvasToFile(final File file) throws IOException {
        if (bufferedImage == null) {
            throw new IOException("No image data exists to save");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            ImageIO.write(bufferedImage, "jpg", out);
        }
    }
}
