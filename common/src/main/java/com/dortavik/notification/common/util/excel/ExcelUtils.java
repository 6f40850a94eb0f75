/*
 * Static helpers for spreadsheet input and output. readFromSheet turns a sheet into typed objects
 * through the generic reader, then trims and filters them. writeToFile builds a workbook through
 * the generic generator and saves it under a timestamped name. The remaining methods read raw cell
 * text, treating row 0 as the header row.
 */
package com.dortavik.notification.common.util.excel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {

	private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);

	private static final String REPORT_BASE_DIR = "/tmp/";

	private ExcelUtils() {
	}

	public static <T> List<T> readFromSheet(Workbook wb, String sheetName, Class<T> clazz) throws IllegalAccessException {
		Sheet sh = null;
		if (null != sheetName) {
			sh = wb.getSheet(sheetName);
		} else {
			sh = wb.getSheetAt(0);
		}

		Collection<T> c = GenericReportReaderImpl.read(sh, clazz, null);
		List<T> cList = new ArrayList<T>(c);

		int emptyObject = 0;

		if (cList != null) {

			for (Iterator<T> it = cList.iterator(); it.hasNext();) {
				T obj = it.next();

				boolean hasNonNull = false;

				// Spaces are stripped before the null check, so a field holding only spaces
				// becomes an empty string and still counts as filled. Only fields declared on the
				// object's own class are checked.
				for (Field field : obj.getClass().getDeclaredFields()) {

					if (field.isAnnotationPresent(NoSpaceString.class)
							&& field.getType() == String.class) {

						String value = (String) field.get(obj);

						if (value != null) {
							field.set(obj, value.replaceAll(" ", ""));
						}
					}

					if (field.get(obj) != null) {
						hasNonNull = true;
					}
				}
				// An object with every declared field null is treated as a blank row and removed
				// through the iterator, which avoids a concurrent modification error during the
				// loop.
				if (!hasNonNull) {
					emptyObject++;
					it.remove();
				}
			}
		}

		log.info("Returning {} instances of {} after rejecting {} empty row", cList.size(), clazz.getSimpleName(),
				emptyObject);

		return cList;
	}


	public static String writeToFile(SXSSFWorkbook wb,  String fileName) throws IOException {
		fileName = REPORT_BASE_DIR + fileName;
		// The time is taken at the fixed +05:30 offset. With the pattern dd_MMM_HH_mm_ss, a name
		// like report gets the day, month abbreviation and time appended directly, then .xlsx, all
		// under /tmp/.
		DateTime now = new DateTime(DateTimeZone.forOffsetHoursMinutes(5, 30));
		DateTimeFormatter dateAndTimeFormatter = DateTimeFormat.forPattern("dd_MMM_HH_mm_ss");
		String time = dateAndTimeFormatter.print(now);
		fileName += time;

		if (!fileName.endsWith(".xlsx")){
			fileName += ".xlsx";
		}

		FileOutputStream fileOutputStream = new FileOutputStream(fileName);

		wb.write(fileOutputStream);
		fileOutputStream.close();

		return fileName;
	}

	public static <T> String writeToFile(Class<T> schemaClass, Collection<T> objects, String fileName) throws IOException {
		SXSSFWorkbook wb = new SXSSFWorkbook();

		GenericReportGeneratorImpl.write(wb.createSheet("t1"), schemaClass, objects);

		// The workbook is made here, so its temporary files are removed here once it is written.
		try {
			return writeToFile(wb, fileName);
		} finally {
			wb.dispose();
		}
	}

	public static String cellToString(Cell cell) {
		// A cell that was never written reads as empty text.
		if (null == cell) {
			return "";
		}
		// Forcing the string type makes numeric and other cells return their text form instead of
		// failing in getStringCellValue.
		cell.setCellType(Cell.CELL_TYPE_STRING);

		return cell.getStringCellValue();
	}

	public static int getRowCount(Sheet sheet) {
		// getLastRowNum is zero-based, so a sheet with rows 0 to 9 gives 10.
		return (sheet.getLastRowNum()+1);
	}

	public static int getColumnCount(Sheet sheet) {
		// Counts the cells of the first row only; getLastCellNum is one past the last index, so
		// cells 0 to 4 give 5.
		return (sheet.getRow(0).getLastCellNum());
	}

	public static HashMap<String, Integer> getHeaders(Sheet sheet) {
		int totalColumns = getColumnCount(sheet);
		Cell cell = null;
		HashMap<String, Integer> colMapByName = new HashMap<String, Integer>();

		if (sheet.getRow(0).cellIterator().hasNext()) {
			for (int j = 0; j < totalColumns; j++) {
				cell = sheet.getRow(0).getCell(j);
				// Maps header text to column index. A repeated header keeps the later column, and
				// missing header cells become the empty-text key.
				colMapByName.put(cellToString(cell), j);
			}
		}

		return colMapByName;
	}

	public static List<HashMap<String, String>> getData(Sheet sheet) {
		int totalRows = getRowCount(sheet);
		HashMap<String, Integer> headers = getHeaders(sheet);
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		Row row = null;
		Cell cell = null;

		// Row 0 holds the headers, so data starts at 1; each map has one entry per distinct
		// header.
		for (int i = 1; i < totalRows; i++) {
			row = sheet.getRow(i);
			// A blank row has no Row object and gives no map.
			if (null == row) {
				continue;
			}
			HashMap<String, String> rowMap = new HashMap<String, String>();
			for (Map.Entry<String, Integer> colData : headers.entrySet()) {
				cell = row.getCell(colData.getValue());
				rowMap.put(colData.getKey(), cellToString(cell));
			}
			data.add(rowMap);
		}
		return data;
	}

}
