/*
 * Writes objects to a sheet by reflection, one row per object under a header row of field names.
 * Each column matches a field's declared index. Collection fields are skipped in both the header
 * and the data rows, leaving blank columns in their place.
 */
package com.dortavik.notification.common.util.excel;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.Collection;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericReportGeneratorImpl {

    private static final Logger					log					= LoggerFactory.getLogger(GenericReportGeneratorImpl.class);

    public static <T> void write(Sheet sheet, Class<T> schemaClass, Collection<T> objects, String dateAndTimeFormat, String timeOnlyFormat){
		DateTimeFormatter dateAndTimeFormatter = DateTimeFormat.forPattern(dateAndTimeFormat);
		DateTimeFormatter timeOnlyFormatter = DateTimeFormat.forPattern(timeOnlyFormat);

		Field fields[] = schemaClass.getDeclaredFields();
		Row row;
		Cell cell;
		int rowNum = 0;
		row = sheet.createRow(rowNum++);

	    // Header row with the declared field names, skipping collections
		for (int i = 0; i < fields.length; i++) {
			if (!Collection.class.isAssignableFrom(fields[i].getType())) {
				cell = row.createCell(i);
				cell.setCellValue(fields[i].getName());
			}
		}

	    for(T obj : objects){
	    	row = sheet.createRow(rowNum++);
	    	for( int colNum=0; colNum < fields.length; colNum++){
	    		Field f = fields[colNum];

	    		if(Collection.class.isAssignableFrom(f.getType())){
	    			log.debug("Skipping a collection object");
	    			continue;
	    		}

	    		try{
	    			cell = row.createCell(colNum);
	    			// Values are read through the bean getter named after the field, so a field
	    			// without a standard getter throws and is logged, leaving the cell empty.
	    			Object value = new PropertyDescriptor(f.getName(), schemaClass).getReadMethod().invoke(obj);
	    			if(value != null){
	    				if( value instanceof Number){
							// Numbers are written as doubles, so a Long is stored as a numeric
							// cell rather than as text.
							cell.setCellValue(Double.parseDouble(value.toString()));
						} else if( value instanceof DateTime){
							// Date-times are shifted to the +05:30 offset before formatting; local
							// times use the time-only pattern.
							cell.setCellValue(dateAndTimeFormatter.print(((DateTime)value).withZone(DateTimeZone.forOffsetHoursMinutes(5, 30))));
						} else if( value instanceof LocalTime) {
							cell.setCellValue(timeOnlyFormatter.print((LocalTime)value));
						} else{
							cell.setCellValue(value.toString());
						}
	    			}
	    		}catch( Throwable th ){
	    			// Any failure on one cell is logged, and the loop moves on to the next column.
	    			log.error("Failed for {}", obj, th);
	    		}
	    	}
	    }
    }

	public static <T> void write(Sheet sheet, Class<T> schemaClass, Collection<T> objects){
		// Default formats: day/month/two-digit year with hours and minutes for date-times, and
		// hours, minutes and seconds for times.
		write(sheet, schemaClass, objects, "dd/MM/yy HH:mm", "HH:mm:ss");
	}
}
