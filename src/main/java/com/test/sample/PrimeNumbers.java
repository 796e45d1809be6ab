package com.test.sample;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrimeNumbers {

	/**
	 * Finds primes by trial division: index 5 counts 2, 3, 5, 7, 11 and prints 11. An index below 1
	 * has no prime, and that is printed instead.
	 */
	public void displayRequiredPrimeNumber(int index){
		
		if(index<1){
			System.out.println("The index must be 1 or more");
			return;
		}
		
		int count_factors=0;//number of factors found between 2 and i-1
		int prime_num_index=0;
		
		for(int i=2;;i++){///infinite loop
			///to find prime number
			for(int j=2;j<i;j++){
				if(i==j)
					continue;
				
				if(i%j==0){///if there are no remainders then it is not a prime number
					count_factors++;						
				}
				if(count_factors>0)//if there is at least one factors, then it is not prime and move to next integer
					break;
			}//for			
			
			///count the prime numbers until the requested index is reached
			if(count_factors==0){				
				prime_num_index++;
				
				if(prime_num_index==index){
					System.out.println(index+"th prime number is : "+i);
					return;
				}
			 
			}//if
			// Reset before the next candidate, or one factor would mark every later number as not
			// prime.
			count_factors=0;
			
		}//infinite for
	
	}//displayRequiredPrimeNumber()
		
	
	public static void main(String args[]){
	
		PrimeNumbers obj=new PrimeNumbers();
		
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		try {
			System.out.println("Enter your desired index : ");
			int index= Integer.parseInt(br.readLine());			
			obj.displayRequiredPrimeNumber(index);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			System.out.println("The index must be a number");
		}
		
	}
}
