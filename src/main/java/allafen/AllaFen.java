/*
 * Starts the Spring Boot application with component scanning, auto-configuration and
 * scheduled-task support from this package.
 */
package allafen;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class AllaFen {

	public static void main(String[] args) {
		SpringApplication.run(AllaFen.class, args);
	}


}
