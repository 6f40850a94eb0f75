/*
 * Maps a sheet onto objects of a given class by reflection. Header cells are matched to declared
 * fields once, then each later row gets a fresh instance whose fields are set from cell text
 * parsed according to the field's type. A bad cell is logged and, when a list is given, recorded,
 * without stopping the row or the read. Only a class that can't be instantiated aborts the whole
 * read.
 */
package com.dortavik.notification.common.util.excel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reverse of GenericReportGeneratorImpl.write: the first row holds field names, every later
 * row becomes one object, with values in the formats that write uses.
 */
public abstract class GenericReportReaderImpl {

    private static final Logger log = LoggerFactory.getLogger(GenericReportReaderImpl.class);

    public static <T> Collection<T> read(Sheet sheet, Class<T> schemaClass, List<ExcelReadErrorWrapper> errors) {
        // Dates need day/month/two-digit-year plus hours:minutes and are read in a fixed +05:30
        // offset; text with seconds or any other layout fails for that cell.
        DateTimeFormatter dateAndTimeFormatter = DateTimeFormat.forPattern("dd/MM/yy HH:mm")
                .withZone(DateTimeZone.forOffsetHoursMinutes(5, 30));
        DateTimeFormatter timeOnlyFormatter = DateTimeFormat.forPattern("HH:mm:ss");
        // Reads cells without changing their type: ExcelUtils.cellToString loses the inline strings
        // that SXSSFWorkbook writes.
        DataFormatter formatter = new DataFormatter();

        List<T> objects = new ArrayList<>();
        Row header = sheet.getRow(0);
        // A sheet with no first row gives an empty list and adds no errors.
        if (null == header) {
            return objects;
        }
        // getLastCellNum is one past the last column index, so there is one slot per header
        // column, left null where no field matches.
        Field[] fields = new Field[header.getLastCellNum()];
        for (int colNum = 0; colNum < fields.length; colNum++) {
            Cell cell = header.getCell(colNum);
            if (null == cell) {
                continue;
            }
            try {
                // The header text must equal a field name exactly, and getDeclaredField sees only
                // the class's own fields, so a column that names an inherited field is skipped.
                fields[colNum] = schemaClass.getDeclaredField(formatter.formatCellValue(cell));
                fields[colNum].setAccessible(true);
            } catch (NoSuchFieldException e) {
                log.debug("No field for column {}", colNum);
            }
        }

        // getLastRowNum is the index of the last row, hence the <= comparison; rows that are
        // missing produce no object.
        for (int rowNum = 1; rowNum <= sheet.getLastRowNum(); rowNum++) {
            Row row = sheet.getRow(rowNum);
            if (null == row) {
                continue;
            }
            T obj;
            try {
                obj = schemaClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(schemaClass + " needs a public no-args constructor", e);
            }
            for (int colNum = 0; colNum < fields.length; colNum++) {
                Field f = fields[colNum];
                Cell cell = row.getCell(colNum);
                if (null == f || null == cell) {
                    continue;
                }
                try {
                    String text = formatter.formatCellValue(cell);
                    // A blank cell leaves the field at its default: null, or 0/false for
                    // primitives.
                    if (text.isEmpty()) {
                        continue;
                    }
                    Class<?> type = f.getType();
                    Object value;
                    if (String.class == type) {
                        value = text;
                    } else if (Long.class == type || long.class == type) {
                        // Parsing through double accepts text such as 12.0; the cast truncates
                        // toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
                        value = (long) Double.parseDouble(text);
                    } else if (Integer.class == type || int.class == type) {
                        value = (int) Double.parseDouble(text);
                    } else if (Double.class == type || double.class == type) {
                        value = Double.parseDouble(text);
                    } else if (Boolean.class == type || boolean.class == type) {
                        // Only the text true, in any letter case, gives true; any other text gives
                        // false without recording an error.
                        value = Boolean.parseBoolean(text);
                    } else if (DateTime.class == type) {
                        value = dateAndTimeFormatter.parseDateTime(text);
                    } else if (LocalTime.class == type) {
                        value = timeOnlyFormatter.parseLocalTime(text);
                    } else if (type.isEnum()) {
                        // The text must be an exact constant name; otherwise valueOf throws and
                        // the cell is recorded as an error.
                        value = Enum.valueOf(type.asSubclass(Enum.class), text);
                    } else {
                        throw new IllegalArgumentException("Unsupported type " + type.getName());
                    }
                    f.set(obj, value);
                } catch (Throwable th) {
                    log.error("Failed to read row {} column {}", rowNum, f.getName(), th);
                    // When the list is null, failures are only logged.
                    if (null != errors) {
                        errors.add(new ExcelReadErrorWrapper(th, obj, f.getName()));
                    }
                }
            }
            // The object is kept even when some of its cells failed, so error entries point at
            // objects that are in the result.
            objects.add(obj);
        }
        return objects;
    }
}
