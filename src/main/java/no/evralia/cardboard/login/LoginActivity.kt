/*
 * Hosts the login screens: it inflates the view binding, sets it as the content view and takes the
 * navigation controller from the layout's nav host fragment. Back presses move the whole task to
 * the background instead of finishing this activity.
 */
package no.evralia.cardboard.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import no.evralia.cardboard.databinding.LoginBinding
import no.evralia.parko.lund.R

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: LoginBinding
    private lateinit var navController: NavController

    companion object {
        fun createLauncherIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must run after setContentView so the fragment exists; the cast throws if it is
        // missing or not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.login_nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
    }

    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
