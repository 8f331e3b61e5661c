/*
 * Provides two beans that Spring Security picks up: a BCrypt encoder for checking stored passwords
 * and one filter chain that rejects any request without valid Basic credentials.
 */
package allafen;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.Customizer;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Todos os endpoints ficam atrás do login HTTP Basic de MyUserDetailsService; sem CSRF, por ser
 * uma API JSON.
 */
@Configuration
public class ConfiguracaoSeguranca {

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt puts a random salt and the cost in each hash, so one password encodes differently
        // every time; compare with matches, never with equals on encoded strings.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // anyRequest().authenticated() leaves no path open, so a missing or wrong Authorization
        // header gets 401, as BotControllerTest checks.
        return http.csrf(AbstractHttpConfigurer::disable)
                .authorizeHttpRequests(auth -> auth.anyRequest().authenticated())
                .httpBasic(Customizer.withDefaults())
                .build();
    }
}
