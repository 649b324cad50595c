/*
 * Builds an HTML page with a dark styled table that summarises a sketch's readings. It writes a
 * header row with the unit symbol, then rows for the cold spot, the hot spot, each reference spot
 * and each thermal area. TemperatureUnitsManager converts every value for display and is told
 * whether the humidity palette is selected, so the same table serves temperature or humidity
 * readings. The page is returned as one string.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import com.welsafen.softwaresolutions.thermal.entity.Sketch;
import com.welsafen.softwaresolutions.thermal.entity.SketchSpot;
import com.welsafen.softwaresolutions.thermal.entity.SketchThermalArea;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;

public class BuildHtmlThermalTableUtils {

    /**
     * Returns one three-cell row of widths 10%, 20% and 70%; isTh picks the header classes with a
     * grey background. Null or empty info shows a dash. The text is inserted as-is, so any markup
     * in it is rendered as HTML.
     */
    private final static String buildRow(String labelText, String valueText, String info, boolean isTh) {
        String row = "";

        if(isTh) {
            row = row + "<tr >\n";
            row = row + "<td class=\"centerAlignedTh headerLabelValueCentered\" width=\"10%\">";
            row = row + labelText;
            row = row + "</td>\n";
            row = row + "<td class=\"centerAlignedTh headerLabelValueCentered\" width=\"20%\">";
            row = row + valueText;
            row = row + "</td>\n";
            row = row + "<td class=\"centerAlignedTh headerLabelValueLeftAlligned\" width=\"70%\">";
            row = row + ((info==null || info.isEmpty())?"-":info);
            row = row + "</td>\n";
            row = row + "</tr>\n";
        }
        else {
            row = row + "<tr >\n";
            row = row + "<td class=\"centerAlignedTd labelValueCentered\" width=\"10%\">";
            row = row + labelText;
            row = row + "</td>\n";
            row = row + "<td class=\"centerAlignedTd labelValueCentered\" width=\"20%\">";
            row = row + valueText;
            row = row + "</td>\n";
            row = row + "<td class=\"centerAlignedTd labelValueLeftAlligned\" width=\"70%\">";
            row = row + ((info==null || info.isEmpty())?"-":info);
            row = row + "</td>\n";
            row = row + "</tr>\n";
        }
        return  row;
    }

    final public static String generateTableHtml(Sketch sketch, TemperatureUnitsManager temperatureUnitsManager){
        String htmlTable = "";

        htmlTable = htmlTable + "<link href='https://fonts.googleapis.com/css?family=Roboto' rel='stylesheet'>";
        htmlTable = htmlTable + "<body class=\"body\">\n";
        htmlTable = htmlTable + "   <style> \n";

        // Every cell gets a top border and side borders, then the first and last cells lose their
        // side borders, so in a three-cell row only the middle cell draws vertical dividers.
        htmlTable = htmlTable + "\n" +
                "table {\n" +
                "  border-collapse: collapse;\n" +
                "  margin:-2px;\n" +
                "}\n" +
                "\n" +
                "table td {\n" +
                "border-left:1px solid #6e6e6e;\n" +
                "border-right:1px solid #6e6e6e;\n" +
                "border-top:1px solid #6e6e6e;\n" +
                "}\n" +
                "\n" +
                "table td:last-child {\n" +
                "padding-left:40px;\n" +
                "}" +
                "table td:first-child,\n" +
                "table td:last-child {\n" +
                "border-left:0px solid #6e6e6e;\n" +
                "border-right:0px solid #6e6e6e;\n" +
                "}\n";

        // Font sizes below use em relative to the 10px body size, so 2.4em cells render at 24px.
        htmlTable = htmlTable + "      .body{margin:0px; font-size:10px}";
        htmlTable = htmlTable + "th {font-size:1.2em; font-family: 'Roboto', sans-serif; font-weight:normal;} \n";

        htmlTable = htmlTable + "      .centerAlignedTd {padding-top:10px; padding-right:8px; padding-bottom:10px; padding-left:8px; vertical-align:top;  margin:0; outline:0; display:table-cell;}\n";
        // The info table is fixed at 1200px wide and centred with auto side margins.
        htmlTable = htmlTable + "      .infoTable {background:#282828;font-family: 'Roboto', sans-serif;font-weight:normal;width:1200px;-webkit-border-radius:0px; border-collapse:collapse;text-align:left;border-spacing:0;vertical-align:baseline;padding:0;outline:0;margin-right:auto;margin-left:auto;display:table}\n";

        htmlTable = htmlTable + "      .centerAlignedTh {background:#282828;  color:inherit; border-top-width:0px;  border-bottom-width:0px; padding-top:14px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  margin:0; outline:0; display:table-cell;}\n";

        htmlTable = htmlTable + "      .labelValueCentered {font-size:2.4em;font-weight:normal;text-align:center;color:#FFFFFF;}\n";
        htmlTable = htmlTable + "      .labelValueLeftAlligned {font-size:2.4em;font-weight:normal;text-align:left;color:#FFFFFF;}\n";

        htmlTable = htmlTable + "      .headerLabelValueCentered {font-size:2.4em;font-weight:normal;text-align:center;color:#FFFFFF;background:#4e4e4e;}\n";
        htmlTable = htmlTable + "      .headerLabelValueLeftAlligned {font-size:2.4em;font-weight:normal;text-align:left;color:#FFFFFF;background:#4e4e4e;}\n";

        htmlTable = htmlTable + "      .marginClass {padding-left:10px;padding-right:10px}\n";
        htmlTable = htmlTable + "   </style>\n";




        htmlTable = htmlTable + "   <table>\n" +
                "      <tr>\n";



        htmlTable = htmlTable + "            <table class=\"infoTable\">\n";

        // The header's value column shows the unit symbol, chosen by whether the humidity palette
        // is selected.
        htmlTable = htmlTable + buildRow("#", temperatureUnitsManager.getUnitSymbol(sketch.isHumidityPaletteSelected()), "Description", true);

        // Numbering starts at 1 and runs across both spots and areas, so with two spots the first
        // area is labelled 3; the cold and hot rows use C and H instead.
        int indexOfReferenceSpot = 1;

        final boolean isHumidityPaletteSelected = sketch.isHumidityPaletteSelected();

        sketch.getSpots();

        // When no cold or hot spot exists yet, the matching state-change call is made. The spot is
        // then read again below, and its row appears only if a spot exists after that call.
        if(sketch.getColdSpot() == null)
            sketch.changeColdSpotState();

        if(sketch.getHotSpot() == null)
            sketch.changeHotSpotState();

        // add C-spot
        if (sketch.getColdSpot() != null) {
            final SketchSpot coldSpot = sketch.getColdSpot();
            htmlTable = htmlTable + buildRow("C", String.valueOf(temperatureUnitsManager.getValue(coldSpot.getValue(),false, isHumidityPaletteSelected)), "Coldspot", false);
        }

        // add H-spot
        if (sketch.getHotSpot() != null){
            final SketchSpot hotSpot = sketch.getHotSpot();
            htmlTable = htmlTable + buildRow("H", String.valueOf(temperatureUnitsManager.getValue(hotSpot.getValue(),false, isHumidityPaletteSelected)), "Hotspot", false);
        }

        for (int i = 0; i < sketch.getSpots().size(); ++i ) {
            final SketchSpot spot = sketch.getSpots().get(i);

            // Spot rows use the spot's own text as the description; empty text becomes a dash in
            // buildRow.
            htmlTable = htmlTable + buildRow(String.valueOf(indexOfReferenceSpot), temperatureUnitsManager.getValue(spot.getValue(),false, isHumidityPaletteSelected), spot.getText(), false);
            indexOfReferenceSpot++;
        }

        // fill thermal areas
        for (int i = 0; i < sketch.getThermalAreas().size(); i++) {
            SketchThermalArea thermalArea = sketch.getThermalAreas().get(i);
            // An area row stacks the cold value over the hot value in one cell, split by a line
            // break, with matching Min and Max labels in the description cell.
            htmlTable = htmlTable + buildRow(String.valueOf(indexOfReferenceSpot),
                    temperatureUnitsManager.getValue(thermalArea.getColdValue(), false, isHumidityPaletteSelected) + "<br>" +
                            temperatureUnitsManager.getValue(thermalArea.getHotValue(), false, isHumidityPaletteSelected) + "</br>",
                    "Min Value<br>" + "Max Value"  + "</br>",
                    false);
            indexOfReferenceSpot++;
        }



        htmlTable = htmlTable + "   </table>\n";
        htmlTable = htmlTable + "</body>\n" +
                "</html>";
        return htmlTable;
    }

}
