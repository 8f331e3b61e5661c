/*
 * Supplies Spring Security with one hard-coded account and rejects every other username.
 */
package allafen;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class MyUserDetailsService implements UserDetailsService {
    
    // Single fixed login account
    private static final String user = "usuario@login.example"; 
    private static final String password = "<PASSWORD>";
    
    @Autowired
    private PasswordEncoder passwordEncoder;

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        if (user.equals(username)) {
            // Encodes the fixed password on each lookup with the injected PasswordEncoder, so the
            // stored form always matches whichever encoder bean is configured.
            return User.withUsername(user)
                .password(passwordEncoder.encode(password))
                .roles("USER")
                .build();
        }
        // Matching is exact and case-sensitive, so any other username, including null, ends here.
        throw new UsernameNotFoundException("User not found");
    }
}
