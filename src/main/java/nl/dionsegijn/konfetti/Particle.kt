package nl.dionsegijn.konfetti

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import nl.dionsegijn.konfetti.models.Vector
import java.util.Random

/**
 * A confetti piece that moves by its velocity each frame, spins and wobbles, and fades once its
 * lifetime runs out.
 */
class Particle {

    private var location: Vector
    private val color: Int
    private val size: Size
    private val shape : Shape
    private val mass: Float

    private var height: Float

    private val paint = Paint()
    private var bounds = RectF()

    private var lifetime: Long
    private var alpha: Int
    private var rotation: Float

    private var tiltSpeed : Float
    private var wobble : Float
    private val fadeOut : Boolean

    private var acceleration: Vector
    private var velocity: Vector
    private var speedMultiplier = 60f

    val isInvisible: Boolean
        get() = alpha <= 0

    /**
     * Constructor for particle
     *
     * @param location - Where to display the particle
     * @param color - Color of the particle
     * @param size - Size of particle
     * @param shape - Shape of particle (iRect/icircle)
     * @param lifetime - Set how long a particle should live
     */
    constructor(location: Vector, color: Int, size: Size, shape: Shape, lifetime: Long = -1, fadeOut: Boolean = true,
                acceleration: Vector = Vector(0f, 0f), velocity : Vector = Vector()) {
        this.location = location
        this.color = color
        this.size = size
        // Mass is taken from size.mass, while the drawn height and the wobble range come from
        // the size in pixels.
        this.mass = size.mass
        this.height = size.sizeInDp * Resources.getSystem().displayMetrics.density
        this.wobble = this.height
        this.shape = shape
        this.lifetime = lifetime
        this.fadeOut = fadeOut

        this.acceleration = acceleration
        this.velocity = velocity

        alpha = 255
        rotation = 0f
        val base = 0.29f * Resources.getSystem().displayMetrics.density
        // The tilt speed is random per particle, between base and 4 * base.
        tiltSpeed = base + base * 3 * Random().nextFloat()
        paint.color = this.color
    }

    /**
     * Apply force to acceleration
     * @param force - F=M*A
     */
    fun applyForce(force: Vector) {
        val f = force.copy()
        // Dividing by mass turns the force into acceleration (a = F / m). The result accumulates
        // into acceleration.
        f.div(mass)
        acceleration.add(f)
    }

    /**
     * Draw (extended) particle
     * @param canvas - Use to draw shape
     * @param dt - Delta Time
     */
    fun draw(canvas: Canvas, dt: Float) {
        update(dt)
        drawShape(canvas)
    }

    /**
     * Update particle behaviors
     */
    private fun update(dt: Float) {
        // Update location
        velocity.add(acceleration)
        var temp = velocity.copy()
        // speedMultiplier makes dt = 1/60 s move the particle by exactly one velocity step.
        temp.mult(dt*speedMultiplier)
        location.add(temp)

        // Decrease lifetime
        if (lifetime <= 0) {
            fade(dt)
        } else {
            lifetime -= (dt * 1000).toLong()
        }

        // Rotation
        val interpolation = tiltSpeed * dt*speedMultiplier
        rotation += interpolation
        if (rotation >= 360) rotation = 0f
        wobble -= interpolation
        // wobble sweeps from height down to 0 and restarts, so the drawn width oscillates.
        if (wobble < 0) wobble = height
    }

    private fun fade(dt: Float) {
        if (fadeOut) {
            var temp = dt*5
            temp *= speedMultiplier

            // Example: at dt = 0.016 the step is 4.8, truncated to 4, so alpha goes from 255 to 0
            // in about 64 frames.
            if (alpha - temp < 0) {
                alpha = 0
            } else {
                alpha -= (dt * 5 * speedMultiplier).toInt()
            }
        } else {
            // Without fadeOut, the particle becomes invisible as soon as its lifetime ends.
            alpha = 0
        }
    }

    private val _height: Float
        get() = height

    /**
     * Draw particle on canvas
     * @param canvas - Use to draw shape
     */
    private fun drawShape(canvas: Canvas) {
        if (location.y > canvas.height) {
            // Falling past the bottom zeroes the lifetime, so the next update starts fading.
            lifetime = 0
            return
        } else if (location.x > canvas.width) {
            return
        } else if (location.x + _height < 0 || location.y + _height < 0) {
            return
        }

        var left = location.x + (height - wobble)
        var right = location.x + wobble

        // Hack to set bounds in correct order
        if (left > right) {
            // This arithmetic swap keeps left <= right, so the RectF has a non-negative width.
            left += right
            right = left - right
            left -= right
        }

        paint.alpha = alpha
        bounds.set(left, location.y, right, location.y + _height)
        canvas.save()
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY())
        when (shape) {
            Shape.CIRCLE -> {
                canvas.drawOval(bounds, paint)
            }
            Shape.RECT -> {
                canvas.drawRect(bounds, paint)
            }
        }
        canvas.restore()
    }
}
