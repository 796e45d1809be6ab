package com.test.sample;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MaturityFinacle {

	///> check if the mature button has to be disabled or enabled
	
	private  void isMaturityButtonEnable() {
		// Only the date is in the pattern, so every compare below is by calendar day.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		try{
			String matDate="2015-01-23";
			System.out.println("Service MaturityDate : "+matDate);
			java.util.Date maturityDate = sdf.parse(matDate);	
			System.out.println("Service MaturityDate after parse : "+maturityDate);
			
			String finacleDate="2014-10-23T10:12:30.881Z";
			java.util.Date finacleCurrDate = sdf.parse(finacleDate);//will get us only the current date after parsing
			System.out.println("finacleCurrDate : "+finacleCurrDate);
			
			// The hour is cut from the text as written, without converting the UTC "Z": "10" gives
			// 10.
			String finacleCurrTime=finacleDate.split("T")[1].split(":")[0];
			System.out.println("finacleCurrTime : "+finacleCurrTime);
			
			Calendar matCalDate = Calendar.getInstance();	
			matCalDate.setTime(maturityDate);
			// This is the same object as matCalDate, so the add below moves both.
			Calendar cutoffDate=matCalDate;
			cutoffDate.add(Calendar.DAY_OF_MONTH, -1);///one day before maturity
			// Formatting and then parsing drops the time of day: 2015-01-23 gives 2015-01-22 at
			// midnight.
			final java.util.Date deadLineDate=sdf.parse(sdf.format(cutoffDate.getTime()));			        
			System.out.println("deadLineDate : "+deadLineDate);
			// Equal means today is the day before maturity; only then does the hour matter.
			if(deadLineDate.compareTo(finacleCurrDate)==0){
				System.out.println("maturity date is tomorrow");
				int curr_hours=Integer.parseInt(finacleCurrTime);
				if(curr_hours<20){///still before the 20:00 cut-off
					System.out.println("curr hrs is : "+curr_hours);
					System.out.println("You can modify the maturity date");
				}//if	
				else{
					System.out.println("But cut-off for maturity passed");
				}
			}			
			else if(deadLineDate.compareTo(finacleCurrDate)<0){///maturity date has passed
				System.out.println("maturity date has passed");
			}
			else if(deadLineDate.compareTo(finacleCurrDate)>0){///maturity date is yet to come
				System.out.println("maturity date is yet to come");
			}
			
		}catch(ParseException e){
			System.out.println("exception in isMaturityButtonEnable"+e.getMessage());
		}///catch
	
	}///isMaturityButtonEnable()
	
	
	public static void main(String args[]){
		///to test isMaturityButtonEnable
		MaturityFinacle obj=new MaturityFinacle();
		obj.isMaturityButtonEnable();
	}
}
