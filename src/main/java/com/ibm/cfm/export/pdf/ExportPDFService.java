/*
 * Builds a PDF report from folio export content by generating XSL-FO markup as strings and passing
 * it through Apache FOP. getExportFile hands off to getPdfFile, which picks the inbox builder (one
 * summary table per folio) or the detail builder (summary of the first folio plus its logical
 * objects, notes and documents), collecting table-of-contents entries along the way.
 * createExportPDF then splices that markup into a skeleton file at placeholder lines and writes it
 * to a temporary file. It rewrites an XSLT template so the template copies that file, and runs the
 * transform with its SAX output feeding FOP. The instance counter nextId ties each TOC link to the
 * block id emitted right after it, so a TOC entry must always be created before the block that
 * consumes nextId. Label lookups are cached per instance, while the FOP factory and the
 * transformer factory are static and shared by every instance.
 */
package com.ibm.cfm.export.pdf;

import com.ibm.cf.export.ArrayValue;
import com.ibm.cf.export.Document;
import com.ibm.cf.export.ExportContent;
import com.ibm.cf.export.Folio;
import com.ibm.cf.export.GroupValue;
import com.ibm.cf.export.IFolioExportService;
import com.ibm.cf.export.Label;
import com.ibm.cf.export.LogicObj;
import com.ibm.cf.export.LogicObjInstance;
import com.ibm.cf.export.Note;
import com.ibm.cf.export.Property;
import com.ibm.cf.export.PropertyValue;
import com.ibm.cfm.logger.ExportLogger;
import com.ibm.cfm.logger.ISSLogger;
import com.ibm.cfm.rest.InternalServerErrorException;

import java.awt.ComponentOrientation;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

public class ExportPDFService implements IFolioExportService {
    /***************************************************************
     *  Services to build export pdf for given folio content.
     *
     ***************************************************************/
    private static final ISSLogger logger = ExportLogger.singleton();
    /**
     * Shared by all instances and all reports; createExportPDF clears its image cache and
     * re-applies the configuration file on it for every report it renders.
     */
    private static FopFactory fopFactory = FopFactory.newInstance();
    /**
     * Left null until the first getTransformerFactory call creates it; every later call reuses it.
     */
    private static TransformerFactory factory;
    /**
     * createExportPDF looks for these markers with contains() on each skeleton or template line
     * and replaces the whole line, so any other text on a marker line is dropped.
     */
    public static String REPORT_CONTENT_PLACEHOLDER_STRING = "REPORT_CONTENT_PLACEHOLDER_STRING";
    public static String REPORT_LEGEND_PLACEHOLDER_STRING = "REPORT_LEGEND_PLACEHOLDER_STRING";
    public static String REPORT_VARIABLES_PLACEHOLDER_STRING = "REPORT_VARIABLES_PLACEHOLDER_STRING";
    public static String REPORT_TITLE_PLACEHOLDER_STRING = "REPORT_TITLE_PLACEHOLDER_STRING";
    public static String TABLE_OF_CONTENTS_PLACEHOLDER_STRING = "TABLE_OF_CONTENTS_PLACEHOLDER_STRING";
    public static String REPORT_TIMESTAMP_STRING = "REPORT_TIMESTAMP_STRING";
    public static String REPORT_USER_STRING = "REPORT_USER_STRING";
    public static String REPORT_PAGE_NUMBER_STRING = "REPORT_PAGE_NUMBER_STRING";
    public static String NOTE_TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSz";
    public static String DEFAULT_FONT_FAMILY = "Helvetica";
    public static String PROPERTY_TYPE = "type";
    public static String PROPERTY_NAME = "name";
    public static String PROPERTY_VALUE = "value";
    /**
     * Summary properties are laid out four to a row in 120px columns, which makes the summary
     * property column 4 * 120 = 480 wide.
     */
    public static int PROPERTY_PER_ROW = 4;
    public static int SCORE_COLUMN_SIZE = 50;
    public static int NORMAL_ROW_COLUMN_SIZE = 120;
    public static int DETAIL_PROPERTY_PER_ROW = 3;
    public static int DETAIL_ROW_COLUMN_SIZE = 160;
    public static int PROPERTY_PER_EXPENDABLE_ROW = 2;
    /**
     * 120 * 2 = 240, so a row of two expandable properties spans the same 480 width as a row of
     * four normal ones.
     */
    public static int EXPEND_ROW_COLUMN_SIZE = NORMAL_ROW_COLUMN_SIZE * PROPERTY_PER_EXPENDABLE_ROW;

    // Font-size and margin variables
    public static int SUMMARY_MARGIN_LEFT = 10;
    public static int SUMMARY_HEADER_FONT_SIZE = 14;
    public static int SCORE_FONT_SIZE = 12;
    public static int SEVERITY_FONT_SIZE = 6;
    public static int PROPERTY_LABEL_FONT_SIZE = 7;
    public static int PROPERTY_VALUE_FONT_SIZE = 9;

    public static int DETAIL_LOTYPE_FONT_SIZE = 14;
    public static int DETAIL_LOHEADER_FONT_SIZE = 8;

    /**
     * Nested indents grow from the type heading (10) to the instance header (10 + 5 = 15) to its
     * properties (15 + 3 = 18).
     */
    public static int DETAIL_LOTYPE_MARGIN_LEFT = SUMMARY_MARGIN_LEFT;
    public static int DETAIL_LOHEADER_MARGIN_LEFT = SUMMARY_MARGIN_LEFT + 5;
    public static int DEATIL_PROPERTY_MARGIN_LEFT = DETAIL_LOHEADER_MARGIN_LEFT + 3;


    // Styling Variables
    public static String DEFAULLT_BORDER_STYLE = "border-width=\"1px\"  padding=\"5px\" border-style=\"solid\"";

    /**
     * Raw FO attribute text that is pasted inside opening tags; per-property styles are appended
     * after it with a space, so they can add attributes to it.
     */
    final String defaultLabelStyle = "font-weight=\"bold\" font-style=\"italic\" font-size=\"" + PROPERTY_LABEL_FONT_SIZE
            + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\" text-align=\"start\"";
    final String defaultValueStyle = "font-size=\"" + PROPERTY_VALUE_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY
            + "\" text-align=\"start\"";


    /**
     * Static and shared across threads, and DateFormat keeps internal state, so every use below is
     * wrapped in synchronized on the format object; output follows the JVM default locale in the
     * SHORT style.
     */
    private static DateFormat noteDateFormat = DateFormat
            .getDateInstance(DateFormat.SHORT);
    private static DateFormat noteTimeFormat = DateFormat
            .getTimeInstance(DateFormat.SHORT);

    /**
     * Common method to generate the export file according to the given export settings.
     *
     * @param servletContext
     *            the servlet context used to locate the export resources.
     * @param exportContent
     *            the folio content to export.
     * @return the byte array which represents the export file content.
     * @throws InternalServerErrorException
     */
    public byte[] getExportFile(ServletContext servletContext,
                                ExportContent exportContent) throws InternalServerErrorException, IOException {

        // A new file manager is created per request; it supplies the skeleton, template and FOP
        // config files, and createExportPDF calls its cleanUpResources after rendering.
        ExportPDFFileManager efm = new ExportPDFFileManager(servletContext);

        return getPdfFile(efm, exportContent);
    }

    /**
     * Running id for FO blocks that the TOC links to; createTOCEntry reads the current value and
     * the block built right after it takes that value with nextId++, so the two always match.
     */
    private int nextId = 1;

    /**
     * Keyed by label name only, so the first array that supplies a name fixes its value for the
     * life of this instance; names that are not found are not cached and are searched for again on
     * each call.
     */
    private Map<String, String> cachedLabels = new HashMap<String, String>();
    /**
     * Returns the cached value, or scans the array and caches the first label whose name matches
     * exactly; returns null when no label has that name.
     */
    private String getLabel(Label[] labels, String name) {
        String value = cachedLabels.get(name);

        if (null == value) {
            for (Label label : labels) {
                if (label.name.equals(name)) {
                    value = label.value;
                    cachedLabels.put(name, value);
                    return value;
                }
            }
            return value;
        } else {
            return value;
        }
    }

    /**
     * Cached on first use; the orientation comes from the JVM's user.language system property, not
     * from the content being exported.
     */
    private Boolean _isLeftToRight = null;
    private boolean isLeftToRight() {
        if (null == _isLeftToRight) {
            _isLeftToRight = ComponentOrientation.getOrientation(
                    new Locale(System.getProperty("user.language"))).isLeftToRight();
            if (null == _isLeftToRight) {
                _isLeftToRight = true;
            }
        }
        return _isLeftToRight;
    }

    private String createTOCEntry(int level, String label) {
        String labelDotsPage = null;
        // Both the title link and the page-number citation point at the current nextId, the id of
        // the block the caller appends next.
        String linklabel = "<fo:basic-link color=\"#5596e6\" internal-destination=\"" + nextId + "\">" +
                label +
                "</fo:basic-link>";
        final String dots = "<fo:leader leader-pattern=\"dots\" leader-pattern-width=\"8pt\"/>";
        final String linkPage = "<fo:basic-link color=\"#5596e6\" internal-destination=\"" + nextId + "\">" +
                "<fo:page-number-citation ref-id=\"" + nextId + "\"/>" +
                "</fo:basic-link>";
        // For a right-to-left language the page number is placed first and the title last, with
        // the dot leader between them.
        if (isLeftToRight()) {
            labelDotsPage = linklabel + dots + linkPage;
        } else {
            labelDotsPage = linkPage + dots + linklabel;
        }
        // Justifying the last line stretches the dot leader across the line; the indent is (level
        // - 1) * 15, so level 1 gets 0px and level 2 gets 15px.
        String tocEntry = "<fo:block text-align-last=\"justify\" text-indent=\""
                + (level - 1) * 15 + "px\">" + labelDotsPage
                + "</fo:block>\n";
        return tocEntry;
    }



    /**
     * Helper method to return the final pdf byte array content.
     */
    private byte[] getPdfFile(
            ExportPDFFileManager efm,
            ExportContent exportContent) throws InternalServerErrorException, IOException {
        String methodName = "getPdfFile";
        if (logger.isTraceEnabled()) {
            logger.traceEntry(this, methodName);
        }

        // -------------------Get the labels-----------------
        String tableOfContentsLabel = getLabel(exportContent.getLabels(), "toc_label");


        // get temp file
        File pdfFile = File.createTempFile(
                String.valueOf(System.currentTimeMillis()), "pdf");

        // table of contents
        final String tocStart = "\n<fo:block space-after=\"5pt\" font-size=\"16pt\" font-weight=\"bold\">" +
                tableOfContentsLabel + "</fo:block>\n" +
                "<fo:block font-size=\"12pt\" margin-left=\"15px\" margin-right=\"30px\">\n";
        final String tocEnd = "</fo:block>\n";
        StringBuilder tableOfContents =
                new StringBuilder(tocStart);
        // A missing or empty TOC label turns the table of contents off: the builders skip TOC
        // entries and createExportPDF leaves the TOC placeholder line empty.
        if (tableOfContentsLabel == null || tableOfContentsLabel.length() == 0) {
            tableOfContents = null;
        }

        // Source "inbox" renders a summary for every folio; any other source renders only the
        // first folio in detail.
        ArrayList<String> reportFOElements = exportContent.source.equals("inbox") ?
                getReportFOElementsInbox(exportContent.folios, tableOfContents) :
                getReportFOElementsDetail(exportContent.folios[0], tableOfContents, exportContent.getLabels());

        // Closed only after the builders have appended their entries to the opening block.
        if (null != tableOfContents) {
            tableOfContents.append(tocEnd);
        }

        String reportTitle = "";
        if (exportContent.title != null) {
            reportTitle = exportContent.title;
        }

        String timestamp = getLabel(exportContent.getLabels(), "timestamp");
        String user = getLabel(exportContent.getLabels(), "user_commonName");
        String pageNumberLabel = getLabel(exportContent.getLabels(), "page_number_label");
        // Default footer reads like "- 3 / 12 -", with the total taken from the block whose id is
        // last_page.
        if (null == pageNumberLabel) {
            pageNumberLabel = "- <fo:page-number/> / <fo:page-number-citation ref-id=\"last_page\"/> -";
        } else {
            // A supplied label arrives with &lt; and &gt; escaped; they are turned back into < and
            // > so it can carry FO elements such as fo:page-number.
            pageNumberLabel = pageNumberLabel.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
        }

        // Any failure inside surfaces as InternalServerErrorException rather than a false result.
        boolean success = createExportPDF(
                efm,
                pdfFile,
                reportTitle,
                reportFOElements,
                tableOfContents,
                timestamp,
                user,
                pageNumberLabel);

        byte[] fileBytes = null;
        if (success) {
            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "PDF file creation successful.");
            }
            // The temporary PDF is read fully into memory and then deleted; the caller gets the
            // bytes, not the file.
            fileBytes = FileUtils.readFileToByteArray(pdfFile);
            pdfFile.delete();
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(this, methodName, "PDF file creation unsuccessful.");
            }

        }

        if (logger.isTraceEnabled()) {
            logger.traceExit(this, methodName);
        }
        return fileBytes;
    }

    /**
     * Renders in two passes: the skeleton with its placeholders filled becomes a temporary FO
     * file, then the template's content marker becomes a document() copy of that file, and the
     * resulting stylesheet drives FOP, which writes the PDF into pdfFile.
     */
    public boolean createExportPDF(
            ExportPDFFileManager efm, final File pdfFile,
            String reportTitle,
            ArrayList<String> reportFOElements,
            StringBuilder tableOfContents,
            String timestamp,
            String user, String pageNumberLabel) throws InternalServerErrorException, IOException {

        String methodName = "createFlexReportPDF";
        if (logger.isTraceEnabled()) {
            logger.traceEntry(this, "createFlexReportPDF");
        }
        FileOutputStream output = null;
        StringReader contentStringReader = null;
        boolean success = false;
        InputStream in = null;
        BufferedReader br = null;

        File foContent = null;
        try {
            // first replace the content placeholder with the temp file
            FileInputStream skeleton = new FileInputStream(efm.getCaseExportSkeletonFile());
            String line;
            StringBuilder skeletonSb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(skeleton, "UTF-8"));
            line = br.readLine();

            // readLine strips line ends and none are added back, so the filled skeleton is one
            // long line; the branches are checked in order, so a line holding two markers is
            // handled only by the first one that matches.
            while (line != null) {
                if (line.contains(REPORT_CONTENT_PLACEHOLDER_STRING)) {
                    for (String reportFOElement : reportFOElements) {
                        skeletonSb.append(reportFOElement);
                    }
                } else if (line.contains(REPORT_TITLE_PLACEHOLDER_STRING)) {
                    skeletonSb.append(reportTitle);
                    skeletonSb.append("\n<fo:block page-break-after=\"always\"/>");
                } else if (line.contains(TABLE_OF_CONTENTS_PLACEHOLDER_STRING)) {
                    // if no toc in config, do not show toc
                    if (tableOfContents != null) {
                        skeletonSb.append(tableOfContents);
                        // add a page break after toc
                        skeletonSb.append("\n<fo:block page-break-after=\"always\"/>");
                    }
                } else if (line.contains(REPORT_TIMESTAMP_STRING)) {
                    if (timestamp != null) {
                        skeletonSb.append(timestamp);
                    }
                } else if (line.contains(REPORT_USER_STRING)) {
                    // The user and page-number lines are only emitted when a timestamp label
                    // exists as well, so a missing timestamp blanks all three.
                    if (user != null && timestamp != null)
                        skeletonSb.append(user);
                } else if (line.contains(REPORT_PAGE_NUMBER_STRING)) {
                    if (pageNumberLabel != null && timestamp != null) {
                        skeletonSb.append(pageNumberLabel);
                    }
                } else {
                    skeletonSb.append(line);
                }
                line = br.readLine();
            }
            br.close();

            // The FO content goes to its own UTF-8 file because the template pulls it in by path
            // through document(), not inline.
            foContent = File.createTempFile("foContent", ".xml");
            FileOutputStream fos = new FileOutputStream(foContent);
            fos.write(skeletonSb.toString().getBytes("UTF-8"));
            fos.flush();
            fos.close();

            // second add the temp file with content into the pdf template
            in = new FileInputStream(efm.getCaseExportTemplateFile());
            StringBuilder templateSb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            line = br.readLine();
            while (line != null) {
                // The canonical path is pasted straight into the select expression, so the
                // stylesheet reads the temporary file when the transform runs.
                if (line.contains(REPORT_CONTENT_PLACEHOLDER_STRING)) {
                    templateSb.append("<xsl:copy-of select=\"document('" + foContent.getCanonicalPath()
                            + "')\"/>");
                } else {
                    templateSb.append(line);
                }
                line = br.readLine();
            }
            ByteArrayInputStream xsl = new ByteArrayInputStream(
                    templateSb.toString().getBytes("UTF-8"));

            output = new FileOutputStream(pdfFile);

            // Clearing the image cache and reloading the config before each report means images
            // and settings are taken fresh for this report rather than reused from an earlier one.
            fopFactory.getImageManager().getCache().clearCache();
            fopFactory.setUserConfig(efm.getFopConfigFile());

            FOUserAgent userAgent = fopFactory.newFOUserAgent();
            userAgent.setTitle(reportTitle);

            // Construct fop with desired output format
            Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, userAgent,
                    output);

            // Setup input
            Source xsltSrc = new StreamSource(xsl);
            // The transform's input is only a dummy root element; all output comes from the
            // stylesheet itself and the file it copies.
            String contentStr = "<root/>";

            // Compiles the rewritten template; report_title and font_family are exposed to it as
            // XSLT parameters.
            Transformer transformer = getTransformerFactory().newTransformer(xsltSrc);
            transformer.setParameter("report_title", reportTitle);
            transformer.setParameter("font_family", "Times");
            // Set the output format
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            // the output will be xml
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");

            // Make sure the XSL transformation's result is piped through to
            // fop
            Result res = new SAXResult(fop.getDefaultHandler());
            contentStringReader = new StringReader(contentStr);
            // The transformer pushes SAX events straight into FOP's handler, so the PDF is written
            // to output during this call.
            transformer.transform(new StreamSource(contentStringReader), res);

            success = true;
        } catch (Exception e) {
            logger.exception(this, "createFlexReportPDF", e);
            success = false;
            // The failure is logged and rethrown, and the finally block still closes the streams
            // and deletes the temporary FO file.
            throw new InternalServerErrorException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.exception(this, "createFlexReportPDF", e);
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    logger.exception(this, "createFlexReportPDF", e);
                }
            }

            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }
            } catch (IOException e) {
                logger.exception(this, "createFlexReportPDF", e);
            }
            if (contentStringReader != null) {
                contentStringReader.close();
            }
            // Clean up the temporary foContent file
            try {
                // The temporary FO file is deleted and the file manager's resources released only
                // when the first pass got as far as creating that file.
                if (foContent != null) {
                    foContent.delete();
                    // clean up resources after each report
                    efm.cleanUpResources();
                }
            } catch (Exception e) {

            }

        }

        if (logger.isTraceEnabled()) {
            logger.traceExit(this, "createFlexReportPDF");
        }
        return success;
    }

    /**
     * Concatenates the summary table of each folio into one string, so the returned list always
     * has exactly one element; an empty folio array yields a single empty string.
     */
    private ArrayList<String> getReportFOElementsInbox(
            Folio[] folios,
            StringBuilder tableOfContents) {

        String methodName = "getReportFOElementsInbox";
        if (logger.isTraceEnabled()) {
            logger.traceEntry(this, methodName);
        }

        ArrayList<String> reportFOElements = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (Folio folio : folios) {
            sb.append(buildFolioSummaryTable(folio, tableOfContents));
        }

        reportFOElements.add(sb.toString());
        if (logger.isTraceEnabled()) {
            logger.traceExit(this, methodName);
        }

        return reportFOElements;
    }

    /**
     * Builds the detail report for one folio in a fixed order (summary, logical objects, notes,
     * documents) so TOC entries and block ids come out in that same order; returns a one-element
     * list.
     */
    private ArrayList<String> getReportFOElementsDetail(
            Folio folio,
            StringBuilder tableOfContents,
            Label[] labels) {

        String methodName = "getReportFOElementsDetail";

        if (logger.isTraceEnabled()) {
            logger.traceEntry(this, methodName);
        }

        ArrayList<String> reportFOElements = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        // Folio summary
        sb.append(buildFolioSummaryTable(folio, tableOfContents));

        //Logical objects
        for (LogicObj logicObj : folio.getLogicObjs()) {
            if (tableOfContents != null) {
                tableOfContents.append(createTOCEntry(2, escapeXml(logicObj.type))
                        + "\n");
            }

            boolean firstLO = true;
            // Each logical object type is wrapped in a block that forces a page break after it, so
            // each type ends its own page.
            sb.append("<fo:block page-break-after=\"always\">");
                sb.append("<fo:block id=\"" + (nextId++) + "\" margin-left=\"" + DETAIL_LOTYPE_MARGIN_LEFT + "px\" space-before=\"15pt\" space-after=\"5pt\" font-size=\"" + DETAIL_LOTYPE_FONT_SIZE + "pt\" font-family=\""
                        + DEFAULT_FONT_FAMILY + "\">" + escapeXml(logicObj.type)
                        + "</fo:block>");

                for (LogicObjInstance instance : logicObj.getinstances()) {
                    // Each instance is wrapped the same way, so every instance also ends with a
                    // page break.
                    sb.append("<fo:block page-break-after=\"always\">");
                    // The "keyName keyValue" header is only shown when both parts are non-null;
                    // the properties are listed either way.
                    if (instance.keyName != null && instance.keyValue != null) {
                        sb.append("<fo:block margin-left=\"" + DETAIL_LOHEADER_MARGIN_LEFT + "px\" space-before=\"10pt\" space-after=\"5pt\" font-weight=\"bold\" font-size=\""
                                + DETAIL_LOHEADER_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                                + escapeXml(instance.keyName + " " + instance.keyValue)
                                + "</fo:block>");
                    }
                    // Detail properties use the 18px indent and the vertical form, where logical
                    // groups and arrays get their own boxed tables.
                    sb.append(buildPropertiesList(instance.getProperties(), DEATIL_PROPERTY_MARGIN_LEFT, true));
                    sb.append("</fo:block>");
                    if (firstLO) {
                        firstLO = false;
                    }
                }
            sb.append("</fo:block>");
        }

        // Now do the notes
        if (folio.notes.length > 0) {
            // A notes section appears only when the folio has at least one note; its heading falls
            // back to "Notes" when no notes_label is supplied.
            String notesLabel = getLabel(labels, "notes_label");
            if (null == notesLabel) {
                notesLabel = "Notes";
            }

            if (tableOfContents != null) {
                tableOfContents.append(createTOCEntry(2, notesLabel) + "\n");
            }
            boolean firstElement = true;
            // This outer block is closed after the first note rather than at the end, which keeps
            // the section heading on the same page as the first note.
            sb.append("<fo:block page-break-inside=\"avoid\">");
            sb.append("<fo:block id=\"" + (nextId++) + "\" margin-left=\"" + DETAIL_LOTYPE_MARGIN_LEFT + "px\" space-before=\"15pt\" space-after=\"5pt\" font-size=\"" + DETAIL_LOTYPE_FONT_SIZE + "pt\" font-family=\""
                    + DEFAULT_FONT_FAMILY + "\">" + notesLabel
                    + "</fo:block>");

            // loop through array of notes adding notes
            String currentDateTitle = "";
            for (Note note : folio.notes) {
                sb.append("<fo:block page-break-inside=\"avoid\">");
                // build timestamp
                Date noteDate = new Date(note.timestamp);
                String entryDate;
                // The date is formatted under a lock on the shared static format.
                synchronized (noteDateFormat) {
                    entryDate = noteDateFormat.format(noteDate);
                }

                // add date title if new date
                if (!currentDateTitle.equals(entryDate)) {
                    // A date heading is emitted only when the formatted day differs from the
                    // previous note's, so notes on day A, day A, day B produce two headings; this
                    // groups correctly only when notes arrive sorted by time.
                    sb.append("<fo:block margin-left=\"" + DETAIL_LOHEADER_MARGIN_LEFT + "px\" space-before=\"10pt\" space-after=\"5pt\" font-weight=\"bold\" font-size=\""
                            + DETAIL_LOHEADER_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                            + entryDate + "</fo:block>");
                    currentDateTitle = entryDate;
                }

                // build time title as "UserId: time noteType"
                String entryTime;
                synchronized (noteTimeFormat) {
                    entryTime = noteTimeFormat.format(noteDate);
                }

                String noteType = "";
                if (null != note.type) {
                    noteType = note.type;
                }

                // The line reads "userId: time type"; a null type becomes empty, leaving a
                // trailing space.
                sb.append("<fo:block margin-left=\"" + DEATIL_PROPERTY_MARGIN_LEFT + "px\" space-before=\"5pt\" space-after=\"5pt\" font-weight=\"bold\" font-size=\"" + PROPERTY_LABEL_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                        + escapeXml(note.userId + ": " + entryTime + " " + noteType) + "</fo:block>");

                // add note text
                sb.append("<fo:block margin-left=\"" + DEATIL_PROPERTY_MARGIN_LEFT + "px\" space-before=\"5pt\" space-after=\"5pt\" font-size=\"" + PROPERTY_LABEL_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                        + escapeXml(note.text) + "</fo:block>");

                sb.append("</fo:block>");
                // close off the start flag at end of first element
                if (firstElement) {
                    // Closes the outer page-break-inside block opened with the heading; later
                    // notes sit outside it.
                    sb.append("</fo:block>");
                    firstElement = false;
                }
            }
            // A thin rule marks the end of the notes section.
            sb.append("<fo:block space-before=\"5pt\" border-after-style=\"solid\" border-after-width=\"thin\"/>");
        }

        // Now do the documents
        if (folio.documents.length > 0) {
            // Documents follow the same layout as notes, with the file name in place of the note
            // text and no type after the time.
            String documentsLabel = getLabel(labels, "documents_label");
            if (null == documentsLabel) {
                documentsLabel = "Documents";
            }

            if (tableOfContents != null) {
                tableOfContents.append(createTOCEntry(2, documentsLabel) + "\n");
            }
            boolean firstElement = true;
            // As with notes, this block closes after the first document so the heading stays with
            // it.
            sb.append("<fo:block page-break-inside=\"avoid\">");
            sb.append("<fo:block id=\"" + (nextId++) + "\" margin-left=\"" + DETAIL_LOTYPE_MARGIN_LEFT + "px\" space-before=\"15pt\" space-after=\"5pt\" font-size=\"" + DETAIL_LOTYPE_FONT_SIZE + "pt\" font-family=\""
                    + DEFAULT_FONT_FAMILY + "\">" + documentsLabel
                    + "</fo:block>");

            // loop through array of documents adding documents
            String currentDateTitle = "";
            for (Document document : folio.documents) {
                sb.append("<fo:block page-break-inside=\"avoid\">");
                // build timestamp
                Date docDate = new Date(document.timestamp);
                String entryDate;
                synchronized (noteDateFormat) {
                    entryDate = noteDateFormat.format(docDate);
                }

                // add date title if new date
                if (!currentDateTitle.equals(entryDate)) {
                    sb.append("<fo:block margin-left=\"" + DETAIL_LOHEADER_MARGIN_LEFT + "px\" space-before=\"10pt\" space-after=\"5pt\" font-weight=\"bold\" font-size=\""
                            + DETAIL_LOHEADER_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                            + entryDate + "</fo:block>");
                    currentDateTitle = entryDate;
                }

                // build time title as "UserId: time"
                String entryTime;
                synchronized (noteTimeFormat) {
                    entryTime = noteTimeFormat.format(docDate);
                }

                sb.append("<fo:block margin-left=\"" + DEATIL_PROPERTY_MARGIN_LEFT + "px\" space-before=\"5pt\" space-after=\"5pt\" font-weight=\"bold\" font-size=\"" + PROPERTY_LABEL_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                        + escapeXml(document.userId + ": " + entryTime) + "</fo:block>");

                // add document name
                sb.append("<fo:block margin-left=\"" + DEATIL_PROPERTY_MARGIN_LEFT + "px\" space-before=\"5pt\" space-after=\"5pt\" font-size=\"" + PROPERTY_LABEL_FONT_SIZE + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                        + escapeXml(document.fileName) + "</fo:block>");

                sb.append("</fo:block>");
                // close off the start flag at end of first element
                if (firstElement) {
                    sb.append("</fo:block>");
                    firstElement = false;
                }
            }
        }

        reportFOElements.add(sb.toString());
        if (logger.isTraceEnabled()) {
            logger.traceExit(this, methodName);
        }
        return reportFOElements;
    }

    /**
     * Emits the folio's header and a two-column table: score above severity on the left and the
     * folio properties on the right. When a TOC is being built, it adds a level-1 entry whose link
     * targets the header's id.
     */
    private String buildFolioSummaryTable(Folio folio, StringBuilder tableOfContents) {
        StringBuilder sb = new StringBuilder();

        // Used when the folio has no label of its own, e.g. id 42 gives "Alert/Case #42".
        final String defaultFolioLabel = "Alert/Case #" + folio.id;
        final String defaultScoreStyle = "padding-top=\"25px\" font-weight=\"bold\" font-size=\"" + SCORE_FONT_SIZE
                + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\"";
        final String defaultSeverityStyle = "font-weight=\"bold\"  font-size=\"" + SEVERITY_FONT_SIZE
                + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\"";

        String folioLabel = defaultFolioLabel;
        if (folio.folioLabel != null)
            folioLabel = folio.folioLabel;

        String scoreStyle = defaultScoreStyle;
        if (folio.scoreStyle != null) {
            // The folio's styles are raw attribute text added after the defaults, so they can add
            // FO attributes to the score and severity blocks.
            scoreStyle += " " + folio.scoreStyle;
        }
        String severityStyle = defaultSeverityStyle;
        if (folio.severityStyle != null) {
            severityStyle += " " + folio.severityStyle;
        }


        if (tableOfContents != null) {
            tableOfContents.append(createTOCEntry(1, escapeXml(folioLabel)) + "\n");
        }
        sb.append("<fo:block page-break-inside=\"avoid\">");

        // Header
        sb.append("<fo:block id=\"" + (nextId++) + "\" padding-top=\"10px\" padding-bottom=\"10px\" margin-left=\"" + SUMMARY_MARGIN_LEFT + "px\" font-weight=\"bold\" font-size=\"" + SUMMARY_HEADER_FONT_SIZE
                + "pt\" font-family=\"" + DEFAULT_FONT_FAMILY + "\">"
                + escapeXml(folioLabel)
                + "</fo:block>");


        // The outer column widths are written without a unit: 50 for score and severity, and 120 *
        // 4 = 480 for the properties.
        sb.append("<fo:table margin-left=\"" + SUMMARY_MARGIN_LEFT + "px\">");
        // The first column displays the score and severity.
        sb.append("<fo:table-column column-width=\"" + SCORE_COLUMN_SIZE + "\"/>");
        sb.append("<fo:table-column column-width=\"" + (NORMAL_ROW_COLUMN_SIZE * PROPERTY_PER_ROW) + "\"/>");
        sb.append("<fo:table-body>");
        sb.append("<fo:table-row>");

        // score and severity
        sb.append("<fo:table-cell>");
        sb.append("<fo:table>");
        sb.append("<fo:table-body>");

        sb.append("<fo:table-row>");
        sb.append("<fo:table-cell>");
        // The score is inserted as is, not passed through escapeXml like the other values.
        sb.append("<fo:block " + scoreStyle + ">" + folio.score	+ "</fo:block>");
        sb.append("</fo:table-cell>");
        sb.append("</fo:table-row>");
        sb.append("<fo:table-row>");
        sb.append("<fo:table-cell>");
        sb.append("<fo:block " + severityStyle + ">" + escapeXml(String.valueOf(folio.severity)) + "</fo:block>");
        sb.append("</fo:table-cell>");

        sb.append("</fo:table-row>");
        sb.append("</fo:table-body>");
        sb.append("</fo:table>");
        sb.append("</fo:table-cell>");

        //other properties
        sb.append("<fo:table-cell>");
        // Summary properties are laid out across each row rather than down the columns, with no
        // extra indent.
        sb.append(buildPropertiesList(folio.getProperties(), 0, false));
        sb.append("</fo:table-cell>");

        sb.append("</fo:table-row>");
        sb.append("</fo:table-body>");
        sb.append("</fo:table>");

        // A thin rule under the table separates one folio summary from the next.
        sb.append("<fo:block space-before=\"5pt\" border-after-style=\"solid\" border-after-width=\"thin\"/>");
        sb.append("</fo:block>");

        return sb.toString();
    }

    /**
     * Splits properties into normal and expandable ones. Normal ones are laid out four to a row at
     * 120px and expandable ones two to a row at 240px, and the expandable table is only emitted
     * when there are some.
     */
    private String buildPropertiesList(PropertyValue[] properties,
             int marginLeft,  boolean vertical) {
        StringBuilder sb = new StringBuilder();
        List<PropertyValue> normalProperties = new ArrayList<PropertyValue>();
        List<PropertyValue> exProperties = new ArrayList<PropertyValue>();

        for (PropertyValue property : properties) {
                if (!property.expandable) {
                    // A non-expandable property labelled exactly "Score" is left out; an
                    // expandable one with that label is kept.
                    if (property.label.equals("Score")) {
                        continue;
                    }
                    normalProperties.add(property);
                } else {
                    exProperties.add(property);
                }
        }

        // The normal-property table is emitted even when the list is empty, as a table with
        // columns but no rows.
        sb.append(buildPropertyTable(normalProperties, PROPERTY_PER_ROW, NORMAL_ROW_COLUMN_SIZE, marginLeft, vertical));
        if (exProperties.size() > 0) {
            sb.append(buildPropertyTable(exProperties, PROPERTY_PER_EXPENDABLE_ROW, EXPEND_ROW_COLUMN_SIZE, marginLeft, vertical));
        }
        return sb.toString();
    }

    private String buildPropertiesList(Property[] properties, int marginLeft, boolean vertical) {
        StringBuilder sb = new StringBuilder();
        for (Property property : properties) {
            // Dispatches on the property type: logical_group and logical_array get boxed
            // sub-tables, and any other type is shown as a single label/value pair.
            if (property.type.equals("logical_group")) {
                sb.append(buildGroupProperty(property.groupObj, marginLeft));
            } else if (property.type.equals("logical_array")) {
                sb.append(buildArrayProperty(property.arrayObj, marginLeft));
            } else {
                sb.append(buildNormalProperty(property.valueObj, marginLeft));
            }
        }
        return sb.toString();
    }

    /**
     * Shows the group name as a label, then a bordered box holding the group's values three to a
     * row in 160px columns.
     */
    private String buildGroupProperty(GroupValue groupObj, int marginLeft) {
        StringBuilder sb = new StringBuilder();
        sb.append("<fo:block page-break-inside=\"avoid\">");
        sb.append("<fo:block " + defaultLabelStyle + " margin-left=\"" + marginLeft + "px\" margin-top=\"2px\">");
        sb.append(escapeXml(groupObj.name));
        sb.append("</fo:block>");
        sb.append("<fo:block  page-break-inside=\"avoid\" margin-left=\"" + marginLeft + "px\" margin-right=\"" + marginLeft + "px\" margin-bottom=\"2px\" "+ DEFAULLT_BORDER_STYLE +
                ">");
        sb.append(buildPropertyTable(Arrays.asList(groupObj.values), DETAIL_PROPERTY_PER_ROW, DETAIL_ROW_COLUMN_SIZE, 0, false));
        sb.append("</fo:block>");
        sb.append("</fo:block>");
        return sb.toString();
    }

    /**
     * Shows the array name, then a bordered box holding one numbered sub-box per element, each
     * with its values three to a row.
     */
    private String buildArrayProperty(ArrayValue arrayObj, int marginLeft) {
        StringBuilder sb = new StringBuilder();
        sb.append("<fo:block page-break-inside=\"avoid\">");
        sb.append("<fo:block " + defaultLabelStyle + " margin-left=\"" + marginLeft + "px\" margin-top=\"2px\">");
        sb.append(escapeXml(arrayObj.name));
        sb.append("</fo:block>");
        sb.append("<fo:block  page-break-inside=\"avoid\" margin-left=\"" + marginLeft + "px\" margin-right=\""  + marginLeft + "px\" margin-bottom=\"2px\" " + DEFAULLT_BORDER_STYLE + ">");
        // the array is not empty
        if (arrayObj.values.length > 0) {
            // Element captions count from 1, e.g. "Address 1", "Address 2" for an array named
            // Address.
            int index = 1;
            for (PropertyValue[] arrayInstance : arrayObj.values) {
                sb.append("<fo:block " + defaultLabelStyle + " margin-top=\"2px\">");
                sb.append(escapeXml(arrayObj.name + " " +  index++));
                sb.append("</fo:block>");
                sb.append("<fo:block margin-left=\"2px\" margin-right=\"2px\" " + DEFAULLT_BORDER_STYLE + ">");
                sb.append(buildPropertyTable(Arrays.asList(arrayInstance), DETAIL_PROPERTY_PER_ROW, DETAIL_ROW_COLUMN_SIZE, 0, false));
                sb.append("</fo:block>");
            }
        } else {
            // An empty array still gets its box, with "No value" inside it.
            String valueStyle = defaultValueStyle;
            sb.append("<fo:block " + valueStyle + ">");
            sb.append(makeWrappable("No value"));
            sb.append("</fo:block>");
        }
        sb.append("</fo:block>");
        sb.append("</fo:block>");
        return sb.toString();
    }

    /**
     * Label above value in a block that avoids a page break inside, indented by marginLeft; the
     * property's own styles are appended after the defaults.
     */
    private String buildNormalProperty(PropertyValue property, int marginLeft) {
        StringBuilder sb = new StringBuilder();
        String labelStyle = defaultLabelStyle + " margin-left=\"" + marginLeft + "px\" margin-top=\"2px\"";
        if (property.labelStyle != null) {
            labelStyle += " " + property.labelStyle;
        }
        String valueStyle = defaultValueStyle + " margin-left=\"" + marginLeft + "px\"";
        if (property.valueStyle != null) {
            valueStyle += " " + property.valueStyle;
        }
        sb.append("<fo:block page-break-inside=\"avoid\">");
        sb.append("<fo:block " + labelStyle + ">");
        sb.append(escapeXml(property.label));
        sb.append("</fo:block>");
        sb.append("<fo:block " + valueStyle + ">");
        sb.append(makeWrappable(property.value));
        sb.append("</fo:block>");
        sb.append("</fo:block>");

        return sb.toString();
    }

    /**
     * Insert zero width spaces into very long words of the given string so
     * that they can wrap.
     *
     * @param str
     * @return
     */
    private String makeWrappable(String str) {
        final String ZERO_WIDTH_SPACE = "&#8203;";
        final int MIN_LENGTH_TO_CARE_ABOUT = 20;
        // Every path returns escaped text; short input, or input with no long word, is returned
        // escaped and otherwise unchanged.
        String result = escapeXml(str);

        // Strings shorter than 20 characters are never split; the threshold applies both to the
        // whole string and to each space-separated word.
        if (str.length() >= MIN_LENGTH_TO_CARE_ABOUT) {

            // Splitting on single spaces keeps runs of spaces, because empty words are rejoined
            // with a space separator.
            String[] words = str.split(" ");
            boolean containsALongWord = false;
            for (String word : words) {
                if (word.length() >= MIN_LENGTH_TO_CARE_ABOUT) {
                    containsALongWord = true;
                    break;
                }
            }
            if (containsALongWord) {
                // The capacity assumes each character may be followed by a zero-width space
                // entity; it is only a size hint.
                StringBuilder resultBuilder = new StringBuilder((str.length() - 1)
                        * (1 + ZERO_WIDTH_SPACE.length()) + 1);
                String wordSeparator = "";
                for (String word : words) {
                    if (word.length() >= MIN_LENGTH_TO_CARE_ABOUT) {
                        resultBuilder.append(wordSeparator);
                        // Each character is escaped on its own and followed by &#8203; except the
                        // last, so a 25-character word gains 24 break points.
                        for (int i = 0; i < word.length() - 1; i++) {
                            resultBuilder.append(escapeXml(String.valueOf(word.charAt(i))) +
                                    ZERO_WIDTH_SPACE);
                        }
                        resultBuilder.append(escapeXml(String.valueOf(word.charAt(word.length() - 1))));
                    } else {
                        resultBuilder.append(wordSeparator + escapeXml(word));

                    }
                    wordSeparator = " ";
                }
                result = resultBuilder.toString();
            }
            return result;
        }
        return result;
    }

    /**
     * Escapes the five XML special characters so text can sit inside FO elements and attribute
     * values; null stays null.
     */
    private static String escapeXml(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Emits an FO table with colPerRow fixed-width px columns. Rows are filled left to right, or,
     * when vertical is set, so that items read down each column. A lone item in the last row is
     * placed in the second column.
     */
    private String buildPropertyTable(List<PropertyValue> properties, int colPerRow, int columnSize, int marginLeft, boolean vertical) {
        StringBuilder sb = new StringBuilder();
        sb.append("<fo:table margin-left=\"" + marginLeft + "px\">");
        for (int i = 0; i < colPerRow; i++) {
            sb.append("<fo:table-column column-width=\"" + columnSize + "px\"/>");
        }

        sb.append("<fo:table-body>");
        // For 5 items in 4 columns: one full row, one leftover item, two rows in total.
        int totalFullRow = properties.size() / colPerRow;
        int finalRowColCount = properties.size() % colPerRow;
        int totalRow = totalFullRow + (finalRowColCount > 0 ? 1 : 0);
        // Only a single leftover item is shifted one column over; two or more leftovers start at
        // column 0.
        int finalRowStartCol = finalRowColCount == 1 ? 1 : 0; // 0: start, 1: middle
        int finalRowEndCol = finalRowStartCol + finalRowColCount - 1;

        // index counts table cells in row-major order; aIndex picks which item goes in that cell.
        for (int index = 0; index < properties.size(); index++) {
            if (index % colPerRow == 0) {
                sb.append("<fo:table-row>");
            }

            // When vertical is true, the properties will list down.
            int aIndex = index;
            if (vertical) {
                int column = index % colPerRow;
                int currentRow = index / colPerRow;
                // With no leftover items, 8 items in 4 columns map cells 0-3 to items 0, 2, 4, 6
                // and cells 4-7 to items 1, 3, 5, 7, so column 0 reads 0, 1 downward.
                aIndex = column * totalFullRow + currentRow;
                if (totalRow > totalFullRow) { // have the space issue
                    // aIndex for final row
                    if (currentRow + 1 == totalRow) {
                        // Pads the final row with empty cells up to its start column; for a lone
                        // leftover this is one empty cell.
                        for (int j = 0; j < finalRowStartCol - column; j++) {
                            sb.append("<fo:table-cell>");
                            sb.append("<fo:block>");
                            sb.append("</fo:block>");
                            sb.append("</fo:table-cell>");
                        }
                        // Tracing 5 items in 4 columns, cell 4 (column 0, row 1) becomes item 2,
                        // placed after one empty cell, so column 1 reads items 1, 2 downward.
                        aIndex = (column + finalRowStartCol) * totalFullRow + currentRow;
                    }
                    // aIndex for full row
                    if (column > finalRowStartCol) {
                        // after empty start cell
                        int colDelta = column - finalRowStartCol;
                        if (column > finalRowEndCol) {
                            // after empty end cell
                            colDelta -= column - finalRowEndCol - 1;
                        }
                        // Columns past the shifted final-row cell skip one more item each, so in
                        // that trace the first row holds items 0, 1, 3, 4.
                        aIndex += colDelta;
                    }
                }
            }

            // Stops at the first cell whose mapped item lies past the end of the list.
            if (aIndex > properties.size() - 1) {
                break;
            }

            PropertyValue property = properties.get(aIndex);

            String labelStyle = defaultLabelStyle;
            if (property.labelStyle != null) {
                labelStyle += " " + property.labelStyle;
            }
            String valueStyle = defaultValueStyle;
            if (property.valueStyle != null) {
                valueStyle += " " + property.valueStyle;
            }

            sb.append("<fo:table-cell>");
            sb.append("<fo:block " + labelStyle + ">");
            sb.append(escapeXml(property.label));
            sb.append("</fo:block>");
            sb.append("<fo:block " + valueStyle + ">");
            sb.append(makeWrappable(property.value));
            sb.append("</fo:block>");
            sb.append("</fo:table-cell>");
            // A row is closed after its last column or after the last cell, so a short final row
            // is still closed.
            if (index % colPerRow == colPerRow - 1 || index == properties.size() - 1) {
                sb.append("</fo:table-row>");
            }
        }
        sb.append("</fo:table-body>");
        sb.append("</fo:table>");

        return sb.toString();
    }


    /**
     * Synchronized so that concurrent first calls on the same instance create the shared factory
     * only once.
     */
    public synchronized TransformerFactory getTransformerFactory() {
        {
            String methodName = "getTransformerFactory";
            if (logger.isTraceEnabled()) {
                logger.traceEntry(this, "getTransformerFactory");
            }

            if (factory == null) {
                factory = TransformerFactory.newInstance();
                // split limit for the generated transformer methods
                int maxTransformerMethodSize = 500;
                // split-limit is passed as an implementation-specific attribute with a value of
                // 500.
                factory.setAttribute("split-limit", maxTransformerMethodSize);
            }
            if (logger.isTraceEnabled()) {
                logger.traceExit(this, "getTransformerFactory");
            }
            return factory;
        }
    }

    /**
     * Merges entries that are equal by equals() into the first one, joining their values with ";",
     * e.g. values "a" and "b" become "a;b"; this changes the first PropertyValue object in place.
     */
    private List<PropertyValue> organizeProperties(PropertyValue[] folioProperties) {
        List<PropertyValue> properties = new ArrayList<PropertyValue>();
        for (PropertyValue property : folioProperties) {
            if (properties.contains(property)) {
                PropertyValue iProperty = properties.get(properties.indexOf(property));
                iProperty.value = iProperty.value + ";" + property.value;
            } else {
                properties.add(property);
            }
        }
        return properties;
    }

    public static void main(String args[]) throws Exception {
    }
}
